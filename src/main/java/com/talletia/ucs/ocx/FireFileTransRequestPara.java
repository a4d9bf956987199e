/*
 * Describes one file transfer request by sender URI, file path, size, session id and file id. The
 * constructor fills all five values, plain getters and setters read or replace them one at a time,
 * and toString renders them.
 */
package com.talletia.ucs.ocx;

/**
 * @c interface: img send para
 */
public class FireFileTransRequestPara
{
	/**
	 * @c attribute: send address
	 */
	String pSenderURI;
	/**
	 *@c attribute: file name
	 */
	String pFilePathName;
	/**
	 *@c attribute: file len
	 */
	int iFileSize;
	/**
	 *@c attribute: session id
	 */
	String pSessionID;
	/**
	 *@c attribute: file identify
	 */
	String pFileID;
	/**
	 * Stores each argument as given, without checking the size or null strings.
	 */
	public FireFileTransRequestPara(String pSenderURI, String pFilePathName,
			int iFileSize, String pSessionID, String pFileID) {
		super();
		this.pSenderURI = pSenderURI;
		this.pFilePathName = pFilePathName;
		this.iFileSize = iFileSize;
		this.pSessionID = pSessionID;
		this.pFileID = pFileID;
	}
	/**
	 * The DbFileSize accessors read and write iFileSize; as an int it holds at most 2147483647.
	 */
	public int getDbFileSize() {
		return iFileSize;
	}
	public String getpFileID() {
		return pFileID;
	}
	public String getpFilePathName() {
		return pFilePathName;
	}
	public String getpSenderURI() {
		return pSenderURI;
	}
	public String getpSessionID() {
		return pSessionID;
	}
	public void setDbFileSize(int iFileSize) {
		this.iFileSize = iFileSize;
	}
	public void setpFileID(String pFileID) {
		this.pFileID = pFileID;
	}
	public void setpFilePathName(String pFilePathName) {
		this.pFilePathName = pFilePathName;
	}
	public void setpSenderURI(String pSenderURI) {
		this.pSenderURI = pSenderURI;
	}
	public void setpSessionID(String pSessionID) {
		this.pSessionID = pSessionID;
	}
	@Override
	public String toString() {
		// Labels the size dbFileSize to match those accessors.
		return "FireFileTransRequestPara [dbFileSize=" + iFileSize
				+ ", pFileID=" + pFileID + ", pFilePathName=" + pFilePathName
				+ ", pSenderURI=" + pSenderURI + ", pSessionID=" + pSessionID
				+ "]";
	}
}
