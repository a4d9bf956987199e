/*
 * Plain data holder with four public int fields and no behaviour.
 */
package com.talletia.ucs.media;

public class StartCamera_MethodPara {
	
	    public int iChg;//客户侧填入想调的分辨率索引
		public int iResult;//实际设置的分辨率，调用后获取  
		public int iResult_With;
	    public int iResult_Height;
		
}
