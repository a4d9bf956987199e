/*
 * Conference hang-up data: conference URI, server and a package-private result code.
 */
package com.talletia.ucs.ocx;

public class HTTP_HANGUP_CONF_EVENT_PARAM
{
    public String cConfURI;
    public String cServer;
    int iResultCode;
}
