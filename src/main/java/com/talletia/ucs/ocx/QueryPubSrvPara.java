/*
 * Four public String fields, passed by reference to OcxNative.jni_QueryPubSrv.
 */
package com.talletia.ucs.ocx;

public class QueryPubSrvPara {
    public String cCmd;
    public String cType;
    public String cIdentity;
    public String cPubSrv;
}
