/*
 * Plain public-field holder for a version string, URL, description and four integer values.
 */
package com.talletia.ucs.sdk.entity;

public final class VersionInfo {
	public String version;
	public String url = null;
	public String describe = null;
	public int type;
	public int action;
	public int flag;
	public int size;
}
