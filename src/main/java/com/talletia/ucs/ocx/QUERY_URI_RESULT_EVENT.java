/*
 * Public-field record of one query's type, info, account text and result code.
 */
package com.talletia.ucs.ocx;

public class QUERY_URI_RESULT_EVENT {
    public int iQueryType;
    public String cQueryInfo;
    public String cLogAccountInfo;
    public int iResultCode;
}
