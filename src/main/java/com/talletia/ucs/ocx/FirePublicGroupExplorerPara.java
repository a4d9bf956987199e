/*
 * One public group as shown when browsing: URI, name, subject, bulletin, class and home IDs,
 * owner, and the iNeedPermit flag.
 */
package com.talletia.ucs.ocx;

public class FirePublicGroupExplorerPara
{
    public String cGBulletin;
    public String cGName;
    public String cGSubject;
    public String cGURI;
    public String cGroupClassID;
    public String cHomeID;
    public String cIdentifier;
    public String cOwnerURI;
    public int iNeedPermit;
}
