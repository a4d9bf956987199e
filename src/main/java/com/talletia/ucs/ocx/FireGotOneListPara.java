/*
 * Carries the list argument of a GotOneList event as five package-private strings and has no
 * behaviour.
 */
package com.talletia.ucs.ocx;

/**
 * FireGotOneList中的list参数
 * 
 */
public class FireGotOneListPara
{
    String cCID;
    String cInstanceID;
    String cListURI;
    String cReason;
    String cStatus;
}
