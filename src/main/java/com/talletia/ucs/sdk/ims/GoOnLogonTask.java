/*
 * Continues a pending logon on its own thread. The server host names in ClientSession are
 * resolved, their IPs and ports are filled into a newly created UCSLogonPara, and the native
 * continue-logon call receives it. The flow is the same as in ForceLogonTask except for the final
 * native call.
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
 * 继续登录执行者
 * 
 */
final class GoOnLogonTask implements Runnable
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
		// Neither field pair is set unless both lookups returned an address. An exception from
		// either lookup skips this whole block.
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
		
		// Called whatever the lookup outcome, possibly with an unfilled parameter object.
		OcxNative.jni_bGoOnLogonServer(para);

	}
}
