/*
 * Search criteria of name, URI, spelling and phone, set through the only constructor and held with
 * package access.
 */
package com.talletia.ucs.ocx;

public class FireEcpDeptSearchAdvMethod
{
	String cName;
	String cURI;
	String cSpell;
	String cPhone;
	
	public FireEcpDeptSearchAdvMethod(String cName, String cURI, String cSpell,
			String cPhone) {
		super();
		this.cName = cName;
		this.cURI = cURI;
		this.cSpell = cSpell;
		this.cPhone = cPhone;
	}
}
