/*
 * Performs a forced logon off the caller's thread. It resolves the two server host names held in
 * ClientSession, writes each IP and its port into a new UCSLogonPara, and passes that object to
 * the native force-logon call, which runs whether or not resolution succeeded.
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
 * 强制登录执行者
 * 
 */
final class ForceLogonTask implements Runnable
{
	@Override
	public final void run() 
	{
		InetAddress apAddress = null;
		InetAddress sbcAddress = null;
		UCSLogonPara para=new UCSLogonPara();
		try {
			apAddress = InetAddress.getByName(ClientSession.pCscfNsbcAddr);
			sbcAddress = InetAddress.getByName(ClientSession.pCscfAddr);
			
		} catch (UnknownHostException e) {
			FileLogger.error(LoginManager.logTag, e.toString());
		}
		// Both addresses are needed. If only the second lookup throws, the first result is ignored
		// and the parameter object keeps its defaults.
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
		}
		else {
			FileLogger.warn(LoginManager.logTag, "--- ia == null ---");
		}
		
		// Reached on every path, so a failed lookup still triggers the forced logon.
		OcxNative.jni_bForceLogonServer(para);

	}
}
