/*
 * Describes one company, plus the current user's own record in MyDetailInfo. Only MyDetailInfo,
 * cName and cURI are public; the other strings have package access, so code outside this package
 * sees them only through toString.
 */
package com.talletia.ucs.ocx;

/**
 * @描述: TODO<企业结构>
 */
public class FireCompanyInfoPara
{

	/**
	 * @参数：TODO<用户自己的详细信息>
	 */
	public FireEmployeInfoPara MyDetailInfo;
	/**
	 * @参数：TODO<所属的层次URI>
	 */
	String cAffiliationURI;
	/**
	 * @参数：TODO<所有企业列表显示>
	 */
	public String cName;
	/**
	 * @参数：TODO<企业URI>
	 */
	public String cURI;
	/**
	 * @参数：TODO<本字段暂时不用>
	 */
	String cCapacityFlag;
	/**
	 * @参数：TODO<企业地址>
	 */
	String cCompanyAddress;
	/**
	 * @参数：TODO<企业邮箱地址>
	 */
	String cCompanyEmailAddress;
	/**
	 * @参数：TODO<企业传真>
	 */
	String cCompanyFax;
	/**
	 * @参数：TODO<企业邮箱地址>
	 */
	String cCompanyMailAddress;
	/**
	 * @参数：TODO<企业席位数>
	 */
	String cCompanyNum;
	/**
	 * @参数：TODO<企业邮政编码>
	 */
	String cCompanyPostCode;
	/**
	 * @参数：TODO<企业所处的状态>
	 */
	String cCompanyStatus;
	/**
	 * @参数：TODO<企业的电话号>
	 */
	String cCompanyTel;
	/**
	 * @参数：TODO<企业WEB URL地址>
	 */
	String cCompanyUrl;
	/**
	 * @参数：TODO<主页URI>
	 */
	String cHomePageURI;
	
	/**
	 * 
	 * @描述: TODO<转换成String格式>
	 * @参数：@return
	 *
	 */	
	@Override
	public String toString() {
		// Embeds MyDetailInfo through its own toString, so one call prints the user's full record
		// as well; a null MyDetailInfo or field prints as the word null. Fields follow the ASCII
		// order of their names.
		return "FireCompanyInfoPara [MyDetailInfo=" + MyDetailInfo
				+ ", cAffiliationURI=" + cAffiliationURI + ", cCapacityFlag="
				+ cCapacityFlag + ", cCompanyAddress=" + cCompanyAddress
				+ ", cCompanyEmailAddress=" + cCompanyEmailAddress
				+ ", cCompanyFax=" + cCompanyFax + ", cCompanyMailAddress="
				+ cCompanyMailAddress + ", cCompanyNum=" + cCompanyNum
				+ ", cCompanyPostCode=" + cCompanyPostCode + ", cCompanyStatus="
				+ cCompanyStatus + ", cCompanyTel=" + cCompanyTel
				+ ", cCompanyUrl=" + cCompanyUrl + ", cHomePageURI="
				+ cHomePageURI + ", cName=" + cName + ", cURI=" + cURI + "]";
	}
}
