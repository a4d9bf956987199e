/*
 * Groups one company with arrays of its departments and employees; all three start null until
 * assigned.
 */
package com.talletia.ucs.ocx;

public class FireDepartAddPara
{
	/**
	 * @参数：TODO<公司信息>
	 */
	public FireCompanyInfoPara fireCompanyInfoPara;
	/**
	 * @参数：TODO<部门信息>
	 */
	public FireDepartmentPara[] fireDepartmentParas;
	/**
	 * @参数：TODO<用户信息>
	 */
	public FireEmployeInfoPara[] fireEmployeInfoPara;
	

	
}
