package com.talletia.ucs.ocx;

/**
 * Plain holder for one group. cOwnerURI, cType and iGroupUsage are package-private, so code
 * outside this package cannot reach them.
 */
public class FireAllGroupPara
{
	/**
	 * @c attribute: group URI
	 */
	public String cGroupURI;
	/**
	 *@c attribute: group name
	 */
	public String cGroupName;
	/**
	 *@c attribute: group typr
	 */
	public int iGroupType;
	/**
	 *@c attribute: group owner
	 */
	String cOwnerURI;
	/**
	 *@c attribute: group type
	 */
	String cType;
	/**
	 *@c attribute: group usage
	 */
	int iGroupUsage;
	/**
	 *@c attribute: tag
	 */
	public String cEtag;
}
