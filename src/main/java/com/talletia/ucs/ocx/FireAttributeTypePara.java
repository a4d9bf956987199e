package com.talletia.ucs.ocx;

/**
 * Plain holder for group attributes. The last four fields are package-private, unlike the others.
 */
public class FireAttributeTypePara
{
	/**
	 * @c attribute: 聊天群可见性
	 */
	public int iVisibitily;
	/**
	 *@c attribute: 聊天群创建者
	 */
	public String cCreator;
	/**
	 *@c attribute:y 历史聊天记录持续时间
	 */
	public int iDuration;
	/**
	 * These two fields have no comment and keep the names they were given.
	 */
	public String cOwner;
	public int iNeedPermit;
	/**
	 *@c attribute: 群主题
	 */
	public String cTopic;
	/**
	 *@c attribute: 群通报描述
	 */
	public String cSubject;
	/**
	 *@c attribute: 群成员最大数
	 */
	public int iMax;
	/**
	 *@c attribute: 业务创建时间(创建者)
	 */
	public String cTimeStamp;
	/**
	 *@c attribute: 群唯一标识
	 */
	String cIdentifier;
	/**
	 *@c attribute:群类型标识	List(必须)
	 */
	String cType;
	/**
	 *@c attribute: 群等级标识	String(必须)
	 */
	String cGroupClassID;
	/**
	 *@c attribute: 相关网址	String(可选)
	 */
	String cWebUrl;

}
