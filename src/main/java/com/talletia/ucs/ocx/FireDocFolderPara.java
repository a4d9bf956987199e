/*
 * One folder entry: auid, entry etag and entry URI strings.
 */
package com.talletia.ucs.ocx;

public class FireDocFolderPara
{
	String cAuid;
	String cEntryEtag;
	String cEntryURI;
}
