package com.talletia.ucs.ocx;

import java.io.Serializable;

public class DEPT_FAVORITE_EVENT_PARAM implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * A return code of 0 means success.
	 */
	public int iCode;				/*返回码, 0为成功*/
	
	/**
	 * Given as a count, but nothing in this class ties it to the length of pData.
	 */
	public int iNum;					/*个数*/
	
	/**
	 * The return type uses the same values as the method type: 0 add, 1 delete, 2 modify.
	 */
	public int nType;				/*返回类型, 0-添加, 1-删除, 2-修改*/ 
	
	public DEPT_FAVORITE[] pData;		/*数据*/
	
}
