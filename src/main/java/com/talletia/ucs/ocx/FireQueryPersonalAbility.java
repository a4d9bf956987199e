/*
 * Result of querying a peer's abilities: the peer URI, its service tags and a result code.
 */
package com.talletia.ucs.ocx;

public class FireQueryPersonalAbility
{
    String cPeerURI;
    String[] cServiceTags;
    long lResult;
}
