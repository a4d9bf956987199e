/*
 * Holds two result records; only ReturnModifyMyPasswordPara is reachable from outside this
 * package.
 */
package com.talletia.ucs.ocx;

public class FireDispUICmdForEcp2ResultPara
{
	/**
	 * @参数：TODO<修改密码的结果>
	 */
	public FireReturnModifyMyPasswordPara ReturnModifyMyPasswordPara;
	/**
	 * @参数：TODO<登入返回信息>
	 */
	FireReturnCodeLoginInfoPara ReturnCodeLoginInfoPara;
}
