/*
 * Integer codes for native OCX callbacks: handling actions from 0 to 3, then error and relink
 * reasons. The values overlap, so a code means nothing unless you know which group it came from.
 */
package com.talletia.ucs.ocx;

/**
 * OCX 回调常量
 *
 */
public class OcxConstant {

	public final static int NOT_HANDLE = 0;
	// 退出到登录界面
	public final static int EXIT_TO_LOGINACTIVITY = 1;
	// OCX提示重连，java发起重连
	public final static int RELINK = 2;
	// java侧不需要做提示，直接重连
	public final static int NATIVE_RELINK = 3;
	/**
	 * Shares the value 3 with NATIVE_RELINK, so a switch that used both constants as case labels
	 * would not compile.
	 */
	public final static int ERROR_FIRST_PUBLISH_FAIL = 3;
	public final static int ERROR_PUBLISH_404 = 4;
	public final static int ERROR_THREE_PUBLISH_FAIL = 5;
	public final static int ERROR_SIPZ_TIMEOUT = 6;
	public final static int ERROR_403 = 7;
	public final static int ERROR_REG_TIMEOUT = 8;
	public final static int ERROR_403_PUBLISH_TIMEOUT = 9;
	public final static int ERROR_SHORTENED = 10;
	public final static int ERROR_OPTION_TIMEOUT = 11;
	public final static int ERROR_SIPSTACK_TIMEOUT = 12;
	public final static int ERROR_REREG_FAIL = 13;
	public final static int OCX_AUTO_RELINK = 14;
	public final static int ERROR_PUBLISH_4XX5XX = 15;
	/**
	 * These two reuse the values 2 and 1 from the action codes and come after the code 15, out of
	 * order.
	 */
	public final static int ERROR_REFRESH_REG_FAIL = 2;
	public final static int ERROR_REG_OFFLINE = 1;

}
