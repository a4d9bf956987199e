/*
 * Package-private data fields with no methods, so only code in this package can set them.
 */
package com.talletia.ucs.ocx;

public class PERSON_MMC_INFO {
    int iReturnCode;
    String cURI;
    String cAreaCode;
    String cName;
    String cBusinessPhone;

    // 开通/镀铬业务表示,bit0=0x01可视电话,bit1=0x02视像会议
    String cUserCapacity; //移动终端的能力集
}
