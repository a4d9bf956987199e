/*
 * Holds the detailed profile of a user that is returned when the IMS connection comes up: names,
 * spellings, phone numbers, addresses, department, photo and capability strings. Nearly every
 * field starts as an empty string or 0, so readers rarely meet null. The exceptions are
 * cPhotoFile, which is set to null, and cPhotoFilePath, which has no initializer. clone relies on
 * Object.clone, and toString prints a chosen subset of the fields.
 */
package com.talletia.ucs.ocx;

/**
 * IMS连接上时返回的用户详细信息
 * 
 */
public class FireIMSGotUserInfoPara implements Cloneable
{
    String cAnswerMode = "";
    String cAreaCode = "";
    String cAutoTel = "";
    public String cCity = "";
    // 机构代码
    public String cCompanyUri = "";
    // 国家
    String cCountry = "";
    // 策略集能力支持信息
    String cUserCapacity = "";
    // 发件人回执标识
    String cMsgDeliverReport = "";
    /**
     * 如果图片发生变化，即etag改变，则缓存位图失效
     * 
     */
    public String cEtag = "";
    String cOnlyNotify = "";
    // 常用域名
    String cDomain = "";
    String cDepartment = "";
    // 部门
    public String cDepartmentName = "";
    String cDepartmentURI = "";
    // 全拼
    public String cFullSpelling = "";
    /**
     * 地区代码标识
     */
    long iAreaCodeFlag = 0L;
    String cHomeAddr = "";
    // 家庭电话
    public String cHomeTel = "";
    public String cFullSpelling1 = "";
    // 生日
    public String cBirthday = "";
    // 显示名
    public String cRealName = "";
    // 缺省的通知方式
    long iNotifyMode = 0L;
    // 地区
    String cZone = "";
    // 其它地址
    public String cOtherAddr = "";
    // 其它电话
    String cOtherTel = "";
    // 兴趣
    String cInterest = "";
    // email地址
    public String cEmailAddr = "";
    // 短信号码
    String cMessageNum = "";
    // 手机
    public String cMobileTel = "";
    public String cName = "";
    // PHOTO文件名
    public String cPhotoFile = null;
    public String cPhotoIndex = "";
    String cShortSpelling = "";
    public String cSMobileTel = "";
    public String cSex = "";
    String cShortSpelling1 = "";
    // poc号码
    String cPocNum = "";
    public String cURI = "";
    String cUcNum = "";
    // 职业
    String cOccupation = "";
    public long iOld = 0L;
    // 软电话
    String cSoftPhone = "";
    String cSHomeTel = "";
    String cSOfficeTel = "";
    // 归属
    String cAffiliation = "";
    // 机构电话
    public String cOfficeTel = "";
    public String cOfficeAddr = "";
    // 工号
    public String cEmployeeNum = "";
    // 个人e-mail邮箱
    String cPersonEmailAddr = "";
    // 电传
    public String cFaxNum = "";
    // 电传发送能力
    String cFaxBusiness = "";
    public String cPosition = "";
    // 图象URI
    String cPhotoURI = "";
    // 电传FAX拨号
    String cFaxExt = "";
    String cURI2 = "";
    // PHOTO缓存地址
    public String cPhotoFilePath;
    // 商务电话
    public String cBusinessPhone = "";
    // 版本类型
    long iVersionType = 0L;
    // 短信发送能力
    String cSmsBusiness = "";
    String cSmsPhone = "";

    /**
     * Makes a shallow copy through Object.clone, which the Cloneable declaration allows. Every
     * field is a String or a long, and Strings are immutable, so the copy shares no mutable state
     * with the original. The return type stays Object, so callers must cast the result back to
     * this class.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        // Lists a subset of the fields. Email, photo, fax number and every address other than
        // cOfficeAddr are left out, so they are missing from any log built from this string.
        return "FireIMSGotUserInfoPara [cName=" + cName + ", cBirthday=" + cBirthday + ", cSex=" + cSex + ", cCompanyUri=" + cCompanyUri + ", cDepartmentName=" + cDepartmentName + ", cDepartmentURI=" + cDepartmentURI + ", iOld=" + iOld + ", cEmployeeNum=" + cEmployeeNum + ", cOfficeAddr="
                + cOfficeAddr + ", cFaxBusiness=" + cFaxBusiness + ", cFullSpelling=" + cFullSpelling + ", cFullSpelling1=" + cFullSpelling1 + ", cHomeTel=" + cHomeTel + ", cMobileTel=" + cMobileTel + ", cOfficeTel=" + cOfficeTel + ", cOtherTel=" + cOtherTel + ", cPosition=" + cPosition
                + ", cSex=" + cSex + ", cShortSpelling=" + cShortSpelling + ", cShortSpelling1=" + cShortSpelling1 + ", cSmsBusiness=" + cSmsBusiness + ", cURI=" + cURI + ", cUserCapacity=" + cUserCapacity + ", cRealName=" + cRealName + "]";
    }
}
