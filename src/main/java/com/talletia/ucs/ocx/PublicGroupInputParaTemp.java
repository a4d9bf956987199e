package com.talletia.ucs.ocx;

/**
 * Strings left unset stay null except the four defaults below; cType starts as "temporary".
 */
public class PublicGroupInputParaTemp
{
    public String   cGroupURI;
    public String   cGroupName;
    public String   cMyDisplayName;
    /**
     * Both flags are ints used as booleans, presumably 0 or 1.
     */
    public int      lNeedPermit; //boolean type
    public int      lVisibitily; //boolean type
    public int      lDuration; //time type
    public int      lMax; //int type, designate the max number of party

    public String[]   GroupMemberList;
    public String[]   GroupMemberDispList;
    /**
     * iListNum is kept by hand and is not derived from the member arrays, so it must agree with
     * their length.
     */
    public int      iListNum;
    public String   cGroupClassID;
    public String   cSubject = "";
    public String   cBulletin="";
    public String  cType = "temporary";
    public String   cHomeID = "";
}
