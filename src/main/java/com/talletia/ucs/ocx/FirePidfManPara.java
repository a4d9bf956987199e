/*
 * Personal presence (PIDF) data: entity, icon URI and etag, home page, note and person ID, all as
 * package-private strings.
 */
package com.talletia.ucs.ocx;

/**
 * 个人存在信息（PIDF）参数
 * 
 */
public class FirePidfManPara
{
    String cEntity;
    String cIconEtag;
    String cIconURI;
    String cPdmHomePage;
    String cPdmNote;
    String cPdmPersonID;
}
