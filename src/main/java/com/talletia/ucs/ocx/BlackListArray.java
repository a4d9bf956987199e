package com.talletia.ucs.ocx;

/**
 * @c attribute: set blackList
 */
public class BlackListArray
{
	/**
	 * @c attribute: black phone number
	 */
	String csURI;
}
