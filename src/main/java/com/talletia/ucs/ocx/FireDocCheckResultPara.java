/*
 * Result flag plus an array of FireDocFolderPara entries, both package-private.
 */
package com.talletia.ucs.ocx;

public class FireDocCheckResultPara
{
	/**
	 * 结果是否有效
	 */
	int iResult;
	/**
	 *共享文档URI 
	 */
	FireDocFolderPara DocFolderArray[];
}
