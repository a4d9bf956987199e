/*
 * Public fields for the user2 name, password, SBC IP, domain and port.
 */
package com.talletia.ucs.ocx;

public class REG_USER2_INFO_PARAM {

    public String chUser2;

    public String chUser2Password;

    public String chSBCIP;

    public String chdomain;

    public long lSBCPort;
}
