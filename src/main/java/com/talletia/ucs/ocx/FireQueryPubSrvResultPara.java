/*
 * Result of a public-service query, held as six public strings: callee, command, identity, number,
 * service and type.
 */
package com.talletia.ucs.ocx;

public class FireQueryPubSrvResultPara
{
    public String cCallee;
    public String cCmd;
    public String cIdentity;
    public String cNum;
    public String cPubSrv;
    public String cType;
}
