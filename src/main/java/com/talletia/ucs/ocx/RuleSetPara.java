/*
 * Three public fields, passed by reference to OcxNative.jni_bIMSRuleSetMethod together with an
 * operation code.
 */
package com.talletia.ucs.ocx;

public class RuleSetPara {
    public String cID;
    public String cURI;
    public int lType;
}
