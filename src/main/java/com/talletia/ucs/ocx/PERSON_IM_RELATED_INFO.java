/*
 * Plain package-private data holder; nStatusNum sits beside the cTransmitStatus array, and nothing
 * here keeps the two equal.
 */
package com.talletia.ucs.ocx;

public class PERSON_IM_RELATED_INFO {
    int iTransmitType;
    int iReturnCode;
    int bStatusChange;
    String cTransmitPhone;
    String cBusinessPhone;
    int nStatusNum;
    String[] cTransmitStatus;
    String cServicePhone;
    String cURI;

    String cUserCapacity; //移动终端的能力集

}
