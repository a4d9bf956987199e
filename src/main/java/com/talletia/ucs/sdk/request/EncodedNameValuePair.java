/*
 * Holds one request parameter whose value is re-decoded from its default-charset bytes as UTF-8 at
 * construction. Equality, hashing and toString all use the name and that stored value.
 */
package com.talletia.ucs.sdk.request;

import java.io.UnsupportedEncodingException;

import org.apache.http.NameValuePair;
import org.apache.http.util.LangUtils;

/**
 * URL请求的参数
 */
public final class EncodedNameValuePair implements NameValuePair
{
	/**
	 * 参数名
	 */
	private final String name;
	
	/**
	 * 参数值
	 */
	private String value;
	
	public EncodedNameValuePair(String name, String value)
	{
		this(name, value, "UTF-8");
	}

	// 指定编码
	private EncodedNameValuePair(String name, String value, String encode) 
	{
		// A null name is rejected. Through the public constructor the encoding is always UTF-8.
		if (name == null || encode == null)
		{
			throw new IllegalArgumentException("name or encode is null");			
		}
		this.name = name;
		try 
		{
			// If the encoding is unsupported, the exception is printed and value is left null.
			this.value = new String(value.getBytes(), encode);
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final boolean equals(Object o) 
	{
		boolean flag = false;
		if (o != null) 
		{
			if (this == o) 
			{
				flag = true;
			} 
			else if (o instanceof EncodedNameValuePair) 
			{
				EncodedNameValuePair obj2 = (EncodedNameValuePair) o;
				flag = name.equals(obj2.name) && value.equals(obj2.value);
			}
		}
		return flag;
	}

	@Override
    public final String getName() 
	{
		return name;
	}

	@Override
    public final String getValue() 
	{
		return value;
	}

	@Override
    public final int hashCode()
	{
		// Built from the same two fields that equals compares, so equal pairs hash alike.
		int i = LangUtils.HASH_SEED;
		i = LangUtils.hashCode(i, name);
		i = LangUtils.hashCode(i, value);
		return i;
	}

	@Override
    public final String toString() 
	{
		// Example: name "a" with value "b" gives "a:b".
		return new StringBuilder(String.valueOf(name)).append(":").append(value).toString();
	}
}
