/*
 * Public-field query settings; iServerPort is a long, unlike the int query type.
 */
package com.talletia.ucs.ocx;

public class QUERY_INFO_PARAM {
    public int iQueryType;
    public String cQueryInfo;
    public String cServerIP;
    public long iServerPort;
    public String cPassword;
}
