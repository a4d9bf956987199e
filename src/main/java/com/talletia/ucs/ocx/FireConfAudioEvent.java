/*
 * Reply to FireConfAudio: same fields, with iResult replacing iDoType and an added iStatus.
 */
package com.talletia.ucs.ocx;

public class FireConfAudioEvent
{
	public int iResult;
	public String cConfURI;
	public int iType;
	public int iUserID;
	public String cUserURI;
	public int iRejectCode;
	public String cReason;
	public int iStatus;
}
