package com.talletia.ucs.ocx;

/**
 * Every search field starts empty rather than null, so a search built without setting fields
 * carries empty strings.
 */
public class FireDeptSearchAdvMethod
{
	//部门名称查询
	public String cDepartmentName="";
	//用户名称查询
	public String cName="";
	//员工编号查询
	public String cEmployeeNum="";
	//邮箱查询
	public String cEmail="";
	//手机号码查询
	public String cMobile="";
	//办公电话查询
	public String cUniPhone="";
}
