package com.talletia.ucs.ocx;

public class GROUP_QUERY_CLASS_METHOD_PARAM
{
    String cGroupClassID; // 组群类型ID
    String cGroupClassName; // 组群类型名称
    String cGroupURI; // 群组标识
    String cIdentifier; // 群组识别
    int iResultCode; // 结果码
}
