/*
 * Request mirroring DEPT_FAVORITE plus nMethodType; every field starts at zero or empty, not null.
 */
package com.talletia.ucs.ocx;

public class DEPT_FAVORITE_METHOD_PARAM
{
	public int nMethodType = 0;		/*方法类型, 0-添加, 1-删除, 2-修改*/
	public String cName = "";
	public String cURI = "";
	public int nType = 0;
	public int nAutoExpand = 0;
}
