/*
 * One pData element of DEPT_FAVORITE_EVENT_PARAM: name, URI and two integer settings.
 */
package com.talletia.ucs.ocx;

public class DEPT_FAVORITE
{
	public String cName;
	public String cURI;
	public int nType;
	public int nAutoExpand;
}
