package com.talletia.ucs.assist;

/**
 * Loads the native OS layer that the agent threads (Native, AgentThread) run on; it must be loaded
 * before the protocol libraries that depend on it.
 */
public final class AgentController {

	private AgentController() {
	}

	public static void loadZxinOSLibrary() {
		System.loadLibrary("ZxinOS");
	}
}
