/*
 * Serializable contact record made of public and package-private fields, whose toString reports
 * only some of them.
 */
package com.talletia.ucs.ocx;

import java.io.Serializable;

public class PersonListInfoList implements Serializable{

    /**
     * Fixed at 1L, so Java serialization treats instances written before and after a field change
     * as compatible: added fields read back as defaults and removed ones are ignored.
     */
    private static final long serialVersionUID = 1L;
    
    public String cGroupName;//个人组名
    public String cName;//用户名
    public String cURI;
    int iCategory;
    int iOld;
    public String cOfficeTel;
    public String cMobileTel;
    public String cFaxNum;
    public String cHomeTel;
    public String cEmailAddress;
    String cOfficeAddress;
    String cOtherAddress;
    public String cAffiliation;
    public String cPosition;
    String cSecondMobileTel;
    String cSecondOfficeTel;
    String cAutoTel;
    String cFectionNum;
    String cSex;
    public String cWorkAffiliation;	//工作单位
    public String cPersonalDescription;	//个人说明
    String cEmployeeNum;
    String cPhotoURL;
    int bNeedSynchronize;
    String cEtag;
    String cEtag0;
    String cURI2;
    
	@Override
	public String toString() {
		// Leaves out fields such as the etags, photo URL and second numbers. Null fields print as
		// the text null, because string concatenation converts them that way.
		return "PersonListInfoList[cName:"+cName+" cUri:"+cURI+" cOfficeTel:"+cOfficeTel+" cMobileTel:"+cMobileTel+" cHomeTel:"+cHomeTel+
				" cEmailAddress:"+cEmailAddress+" cOfficeAddress:"+cOfficeAddress+" cAffiliation:"+cAffiliation+" cPosition:"+cPosition+
				" cEmployeeNum:"+cEmployeeNum+" cGroupName:"+cGroupName+" iCategory:"+iCategory+" cWorkAffiliation:"+cWorkAffiliation+
				" cPersonalDescription:"+cPersonalDescription+"]";
	}
}
