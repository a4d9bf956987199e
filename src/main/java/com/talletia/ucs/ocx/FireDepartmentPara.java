/*
 * Describes one department: name, URI, owning company, depth path and contact details, and
 * iFatherDepartmentURIType telling whether its parent is a company or a department. Six fields are
 * public; the rest have package access. With a fixed serialVersionUID, Java serialization still
 * reads older streams after compatible changes such as an added field.
 */
package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * @描述: TODO<部门信息>
 */
public class FireDepartmentPara implements Serializable
{
	
	/**
	 * @c attribute: serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @描述: TODO<所属的企业名称>
	 * @参数：
	 */
	public String cAffiliationName;
	/**
	 * @参数：TODO<所属的企业URI>
	 */
	public String cAffiliationURI;
	/**
	 * @参数：TODO<部门详细地址>
	 */
	String cDepartmentDetailAddr;
	/**
	 * @参数：TODO<部门邮箱地址>
	 */
	String cDepartmentEmailAddr;
	/**
	 * @参数：TODO<部门邮箱地址>
	 */
	String cDepartmentMailAddr;
	/**
	 * @参数：TODO<部门席位数>
	 */
	String cDepartmentNum;
	/**
	 * @参数：TODO<部门邮政编码地址>
	 */
	String cDepartmentPostCodeAddr;
	/**
	 * @参数：TODO<部门负责人的电话号码>
	 */
	String cDepartmentTel;
	/**
	 * 本字段暂时不用
	 */
	String cDepartmentTel1;
	/**
	 * @参数：TODO<部门深度  “：”连接>
	 */
	public String cDepthPath;
	/**
	 * @参数：TODO<本字段暂时不用>
	 */
	String cFaxNum1;
	/**
	 * @参数：TODO<本字段暂时不用>
	 */
	String cFaxNum2;
	/**
	 * @参数：TODO<部门名称>
	 */
	public String cName;
	/**
	 * @参数：TODO<部门URI>
	 */
	public String cURI;
	/**
	 * @参数：TODO<本字段暂时不用>
	 */
	String chSerialNo;
	/**
	 * @参数：TODO<0：企业，1为部门>
	 */
	public int iFatherDepartmentURIType;
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */	
	@Override
	public String toString() {
		// Lists all sixteen instance fields, package-private ones included, in declaration order;
		// null strings print as null, and serialVersionUID is left out because it is static.
		return "FireDepartmentPara [cAffiliationName=" + cAffiliationName
				+ ", cAffiliationURI=" + cAffiliationURI
				+ ", cDepartmentDetailAddr=" + cDepartmentDetailAddr
				+ ", cDepartmentEmailAddr=" + cDepartmentEmailAddr
				+ ", cDepartmentMailAddr=" + cDepartmentMailAddr
				+ ", cDepartmentNum=" + cDepartmentNum
				+ ", cDepartmentPostCodeAddr=" + cDepartmentPostCodeAddr
				+ ", cDepartmentTel=" + cDepartmentTel + ", cDepartmentTel1="
				+ cDepartmentTel1 + ", cDepthPath=" + cDepthPath
				+ ", cFaxNum1=" + cFaxNum1 + ", cFaxNum2=" + cFaxNum2
				+ ", cName=" + cName + ", cURI=" + cURI + ", chSerialNo="
				+ chSerialNo + ", iFatherDepartmentURIType="
				+ iFatherDepartmentURIType + "]";
	}
	
}
