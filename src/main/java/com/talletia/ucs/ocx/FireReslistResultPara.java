/*
 * Result of fetching resource lists; lNum is kept alongside the array, which this class never
 * sizes or checks.
 */
package com.talletia.ucs.ocx;

// 获取资源列表
public class FireReslistResultPara
{
	// 资源列表
	FireReslistRSTPara[] ReslistRSTArray;
	// 返回0-获取列表成功，其它-获取列表失败
	long lResult;
	long lNum;
}
