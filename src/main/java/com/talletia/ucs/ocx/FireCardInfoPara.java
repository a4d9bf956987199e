package com.talletia.ucs.ocx;

/**
 * Every field here is package-private, so only code in this package can read it.
 */
public class FireCardInfoPara
{
	/**
	 * @c attribute: 联系人的类型
	 */
	int Type;
	/**
	 *@c attribute: 联系人的URI
	 */
	int LocUri;
	/**
	 *@c attribute: 用户的姓
	 */
	String NameFirst;
	/**
	 *@c attribute: 用户的名
	 */
	String NameSecond;
	/**
	 * The phone and email fields carry no comment and keep their names as given.
	 */
	String Tel;
	String CellTel;
	String HomeTel;
	String WorkTel;
	String Email;
	String Fax;
}
