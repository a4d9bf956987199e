/*
 * Declares static JNI entry points implemented in native code, each taking a process number pno.
 */
package com.talletia.ucs.assist;

public class Native {
	
	public static native int JNIStartPCB(int pno);
	
	public static native int ServieInterface(int pno,int event);
	
	public static native int timerServieInterface(int pno,int arg);
	
	public static native int setEnv(int pno);

}
