/*
 * Element of FireConfStatusEvent.supportMedia: an id and a media type string.
 */
package com.talletia.ucs.ocx;

public class FireConfSupportMeida
{
	int iID; 
	String cMediaType;
}
