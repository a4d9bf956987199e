package com.talletia.ucs.ocx;

/**
 * Nothing in this class keeps lDataLen in step with pcData.length.
 */
public class FireContentPara
{
	/**
	 * @c attribute: Content URI
	 */
	String cURI;
	/**
	 *@c attribute: Content 描述
	 */
	String cDescription;
	/**
	 *@c attribute: Content type
	 */
	String cMimeType;
	/**
	 *@c attribute: Content encode type
	 */
	String cEncodeType;
	/**
	 *@c attribute: Content data
	 */
	byte[] pcData;
	/**
	 *@c attribute: Content data len
	 */
	long lDataLen;
	/**
	 *@c attribute: 操作结果
	 */
	long lResult;
}
