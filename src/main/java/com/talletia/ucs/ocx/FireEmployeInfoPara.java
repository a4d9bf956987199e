package com.talletia.ucs.ocx;

import java.io.Serializable;

/**
 * @描述: TODO<用户信息结构体>
 */
public class FireEmployeInfoPara implements Serializable
{
	
	/**
	 * @c attribute: serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @描述: TODO<所属层次默认号码>
	 * @参数：  
	 */
	String cAffiliationDefaultNum;
	/**
	 * @描述: TODO<联系人生日>
	 * @参数： 
	 */
	String cBirthday;
	/**
	 * @描述: TODO<所属企业名称>
	 * @参数： 
	 */
	String cCompanyName;
	/**
	 * @描述: TODO<所属企业URI>
	 * @参数：  
	 */
	String cCompanyUri;
	/**
	 * @描述: TODO<所属部门显示名称>
	 * @参数： 
	 */
	public String cDepartmentName;
	/**
	 * @描述: TODO<所属部门URI>
	 * @参数： 
	 */
	public String cDepartmentURI;
	/**
	 * @描述: TODO<用户邮箱地址>
	 * @参数： 
	 */
	public String cEmailAddress;
	/**
	 * @描述: TODO<员工编号>
	 * @参数：  
	 */
	public String cEmployeeNum;
	/**
	 * @描述: TODO<该录入时的Etag字段值>
	 * @参数：  
	 */
	String cEtag;
	/**
	 * @描述: TODO<用户办公传真>
	 * @参数：  
	 */
	String cFaxBusiness;
	/**
	 * @描述: TODO<用户名称完整拼写>
	 * @参数：  
	 */
	public String cFullSpelling;
	/**
	 * @描述: TODO<用户名称完整拼写简拼>
	 * @参数： 
	 */
	String cFullSpelling1;
	
	/**
	 * @描述: TODO<对应的HOMEPAGE_URI>
	 * @参数： 
	 */
	String cHomePageURI;
	/**
	 * @描述: TODO<用户家庭电话>
	 * @参数：  
	 */
	public String cHomeTel;
	/**
	 * @描述: TODO<用户家庭电话2>
	 * @参数： 
	 */
	String cHomeTel2;
	/**
	 * @描述: TODO<工作证照片URL>
	 * @参数： 
	 */
	String cJob;
	/**
	 * @描述: TODO<手机>
	 * @参数： 
	 */
	public String cMobileTel;
	/**
	 * @描述: TODO<手机2>
	 * @参数：
	 */
	String cMobileTel2;
	/**
	 * @描述: TODO<联系人情绪>
	 * @参数：
	 */
	String cMood;
	/**
	 * @描述: TODO<联系人全称>
	 * @参数： 
	 */
	public String cName;
	/**
	 * @描述: TODO<录入项目	 >
	 * @参数：
	 */
	String cNote;
	/**
	 * @描述: TODO<企业办公电话	 >
	 * @参数：
	 */
	public String cOfficeTel;
	/**
	 * @描述: TODO<企业办公电话	 >
	 * @参数：
	 */
	public String cOfficeTel2;
	/**
	 * @描述: TODO<企业其他电话>
	 * @参数：
	 */
	String cOtherTel;
	/**
	 * @描述: TODO<企业个人邮箱地址>
	 * @参数：
	 */
	String cPersonEmailAddress;
	/**
	 * @描述: TODO<个人照片URI>
	 * @参数：
	 */
	String cPhotoURL;
	/**
	 * @描述: TODO<工作职位>
	 * @参数：
	 */
	public String cPosition;
	/**
	 * @描述: TODO<性别>
	 * @参数：
	 */
	String cSex;
	/**
	 * @描述: TODO<全拼拼音	 >
	 * @参数：
	 */
	String cShortSpelling;
	/**
	 * @描述: TODO<全拼拼音简拼	  >
	 * @参数：
	 */
	String cShortSpelling1;
	/**
	 * @描述: TODO<办公传真	 >
	 * @参数：
	 */
	public String cSmsBusiness;
	/**
	 * @描述: TODO<用户的签名>
	 * @参数：
	 */
	String cStatus;
	/**
	 * @描述: TODO<工作卡uri>
	 * @参数：
	 */
	String cTelUri;
	/**
	 * @描述: TODO<添加成员URI>
	 * @参数：
	 */
	public String cURI;
	/**
	 * @描述: TODO<用户容量大小>
	 * @参数：
	 */
	String cUserCapacity;
	/**
	 * @描述: TODO<用户地址>
	 * @参数：
	 */
	String cWorkAddress;
	/**
	 * The field has no comment and is public, like the other fields here that are read outside the
	 * package.
	 */
	public String cWorkAffiliation;
	/**
	 * @描述: TODO<本字段暂时不用>
	 * @参数：
	 */
	String chSerialNo;
	/**
	 * @描述: TODO<1：内部联系人，非公司联系人，0：公司联系人>
	 * @参数：
	 */
	int iClientUseType;
	/**
	 * @描述: TODO<是否允许创建讨论组>
	 * @参数：
	 */
	int iEnableCreateGroupNum;
		/**
		 * Prints every field, package-private ones included, with null strings shown as "null".
		 */
		@Override
	public String toString() {
		// The fields appear in declaration order, and the output is one long line.
		return "FireEmployeInfoPara [cAffiliationDefaultNum="
				+ cAffiliationDefaultNum + ", cBirthday=" + cBirthday
				+ ", cCompanyName=" + cCompanyName + ", cCompanyUri="
				+ cCompanyUri + ", cDepartmentName=" + cDepartmentName
				+ ", cDepartmentURI=" + cDepartmentURI + ", cEmailAddress="
				+ cEmailAddress + ", cEmployeeNum=" + cEmployeeNum
				+ ", cEtag=" + cEtag + ", cFaxBusiness=" + cFaxBusiness
				+ ", cFullSpelling=" + cFullSpelling + ", cFullSpelling1="
				+ cFullSpelling1 + ", cHomePageURI=" + cHomePageURI
				+ ", cHomeTel=" + cHomeTel + ", cHomeTel2=" + cHomeTel2
				+ ", cJob=" + cJob + ", cMobileTel=" + cMobileTel
				+ ", cMobileTel2=" + cMobileTel2 + ", cMood=" + cMood
				+ ", cName=" + cName + ", cNote=" + cNote + ", cOfficeTel="
				+ cOfficeTel + ", cOfficeTel2=" + cOfficeTel2 + ", cOtherTel="
				+ cOtherTel + ", cPersonEmailAddress=" + cPersonEmailAddress
				+ ", cPhotoURL=" + cPhotoURL + ", cPosition=" + cPosition
				+ ", cSex=" + cSex + ", cShortSpelling=" + cShortSpelling
				+ ", cShortSpelling1=" + cShortSpelling1 + ", cSmsBusiness="
				+ cSmsBusiness + ", cStatus=" + cStatus + ", cTelUri="
				+ cTelUri + ", cURI=" + cURI + ", cUserCapacity="
				+ cUserCapacity + ", cWorkAddress=" + cWorkAddress
				+ ", cWorkAffiliation=" + cWorkAffiliation + ", chSerialNo="
				+ chSerialNo + ", iClientUseType=" + iClientUseType
				+ ", iEnableCreateGroupNum=" + iEnableCreateGroupNum + "]";
	}
}
