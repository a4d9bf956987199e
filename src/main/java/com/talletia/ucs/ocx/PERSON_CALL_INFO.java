package com.talletia.ucs.ocx;

/**
 * A plain field holder with package-private fields, so only code in this package or native code
 * through JNI can fill or read it.
 */
public class PERSON_CALL_INFO
{
    int iVersionType;     // SP品牌类型
    int iReturnCode;      // 返回码
    /**
     * Only 0x00, 0x01 and 0x02 are listed as business types.
     */
    int nBusinessType;    // 业务类型标识位, 0X00:电话业务 0X01:会议业务 0X02:视像业务
    String cURI;          // 终端SIPURI
    String cAreaCode;     // 城市代码
    String cName;         // 终端所有者名称
    String cBusinessPhone;// SP业务号码
    String cSecondMobileTel;
    String cName1;        // Ecp服务器配置为软终端时,与本参数一起确定本终端身份为固定或软终端,可为空
    String cOfficeTel;    //办公电话
    String cMobileTel;    //移动电话号码
    String cSoftPhone;
    String cBusinessFax;  // SP业务传真号码
    String cBusinessSms;  // SP业务短信号码

    String cUserCapacity; //移动终端的能力集
    String cRuleCapacity; //移动终端的能力集更新规则

    String cCapacityFlag;
    // 云端配置信息
    int iLocalFlag;
    int nVideoConfMaxMember;
    int nAudioConfMaxMember;
}
