package com.talletia.ucs.ocx;

/**
 * Nothing in this class keeps iNum in step with the length of IdentifyArray.
 */
public class FireAssociatedIdentifyPara
{
	/**
	 * @c attribute: 相关业务个数
	 */
	long iNum;
	/**
	 *@c attribute: 相关业务数据列表
	 */
	String[] IdentifyArray;
}
