/*
 * Conference audio request identifying a user by id and URI.
 */
package com.talletia.ucs.ocx;

public class FireConfAudio
{
	public int iDoType;
	public String cConfURI;
	public int iType;
	public int iUserID;
	public String cUserURI;
	public int iRejectCode;
	public String cReason;
}
