/*
 * Request carrying a single operation type code, the counterpart of FireConfAssistantCtrEvent.
 */
package com.talletia.ucs.ocx;

public class FireConfAssistantCtr
{
	public int iOperateType;
}
