package com.talletia.ucs.ocx;

/**
 * Plain holder for one audio/video test call. Ports are long and default to 0, and the two IP
 * strings start null until a caller sets them.
 */
public class AVTest_MethodPara 
{
	//local IP address
	public String cLocalIPAddress;
	//local Video port
	public long lLocalVideoPort = 0;
	//local Audio port
	public long lLocalAudioPort = 0;
	
	//dest IP address
	public String cRemoteIPAddress;
	//dest Video port
	public long lRemoteVideoPort = 0;
	//dest Audio port
	public long lRemoteAudioPort = 0;
	
	//action type
	public int iOperateType = 0;
	
	//video type
	public int iVideoType = 0;
	
	//audio type
	public int iAudioType = 0;
}
