/*
 * Normal logon job, run on a thread started by LoginManager.userLogin. It resolves the two server
 * host names from ClientSession, writes the resolved IPs and ports into the caller's UCSLogonPara,
 * and passes that object to the native logon call with a fixed mode. The native call is made even
 * if resolution fails.
 */
package com.talletia.ucs.sdk.ims;

import android.text.TextUtils;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.session.ClientSession;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 登录执行者
 * 
 */
final class LogonTask implements Runnable
{
	/**
	 * The caller's object, not a copy, so the address fields written in run are visible to whoever
	 * holds it.
	 */
	private final UCSLogonPara para;
	private final int logonMode ;
	
	LogonTask(UCSLogonPara p)
	{
		para = p;
		// Every instance uses mode 6.
		logonMode = 6;
	}
	@Override
	public final void run() 
	{
		InetAddress apAddress = null;
		InetAddress sbcAddress = null;
		try {
			apAddress = InetAddress.getByName(ClientSession.pCscfNsbcAddr);
			sbcAddress = InetAddress.getByName(ClientSession.pCscfAddr);
		} catch (UnknownHostException e) {
			FileLogger.error(LoginManager.logTag, e.toString());
		}
		
		// Address fields are written only when both lookups succeeded; otherwise whatever the
		// caller set stays in place.
		if(apAddress!=null && sbcAddress!=null)
		{
			String apDomainIP = apAddress.getHostAddress();
			if (!TextUtils.isEmpty(apDomainIP)) {
				para.apDomain = apDomainIP;
				para.apPort = ClientSession.imsSsPortNsbc;
				FileLogger.debug(LoginManager.logTag, "Get Server apDomainIP: " + para.apDomain + ", apPort = "+para.apPort);
			}
			else {
			FileLogger.warn(LoginManager.logTag, "xcap domainIP ==null");
			}
		
			String sbcDomainIP = sbcAddress.getHostAddress();
			if (!TextUtils.isEmpty(sbcDomainIP)) {
				para.sbcDomain = sbcDomainIP;
				para.sbcPort = ClientSession.imsSsPort;
				FileLogger.debug(LoginManager.logTag, "Get Server sbcDomainIP: " + para.sbcDomain+" ,sbcPort = "+para.sbcPort);
			}else {
				FileLogger.warn(LoginManager.logTag, "sbc domainIP ==null");
			}
		}else {
			FileLogger.warn(LoginManager.logTag, "--- ia == null ---");
		}
		
		OcxNative.jni_bLogon(logonMode, para);
	}
	
}
