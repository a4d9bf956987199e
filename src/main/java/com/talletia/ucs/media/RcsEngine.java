/*
 * Thin call-control layer over OcxNative. hangup, rejectcall, acceptcall and createCall each reset
 * the two OcxEventCallBack counters to zero before calling OcxNative. holdCallChange passes its
 * arguments straight through without touching the counters.
 */
package com.talletia.ucs.media;

import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;

public class RcsEngine {

	public void hangup() {
		/* 清除本地来电计数器 */
		OcxEventCallBack.nCallingTimesCount = 0;
		OcxEventCallBack.nMemberStatusLeaveCount = 0;
		OcxNative.jni_bLeaveCall();
	}

	public void rejectcall(String callid) {
		/* 清除本地来电计数器 */
		OcxEventCallBack.nCallingTimesCount = 0;
		OcxEventCallBack.nMemberStatusLeaveCount = 0;
		OcxNative.jni_bRejectCall(callid);
	}
    
    public void acceptcall(String callid)
    {
			/* 清除本地来电计数器 */
			OcxEventCallBack.nCallingTimesCount = 0;
			OcxEventCallBack.nMemberStatusLeaveCount = 0;
			OcxNative.jni_bAcceptCall(callid);
    }

	public boolean createCall(String telephone, long lCallType) {
		/* 清除本地来电计数器 */
		OcxEventCallBack.nCallingTimesCount = 0;
		OcxEventCallBack.nMemberStatusLeaveCount = 0;
		// An empty first argument is passed, and the boolean result from OcxNative is returned
		// unchanged.
		return OcxNative.jni_bCreateMultiCall("", telephone, lCallType);
	}

	/**
	 * 通话保持状态切换
	 */
	public void holdCallChange(long lCallID,
			UCSNormalCallMethodPara methodPara) {
		OcxNative.jni_bIMSCallMethod(lCallID, methodPara);
	}

}
