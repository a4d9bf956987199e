package com.talletia.ucs.sdk.request;

import java.io.InputStream;

/**
 * HTTP请求响应接口
 */
public abstract interface ResponseCallback
{
	/**
	 * 当收到服务器响应时，将会回调此方法
	 * @param is 输入流对象
	 * @param status 
	 *        <li> <font color="red">0</font>：收到服务器返回的HTTP 200响应，可解析输入流内容
	 *        <li> <font color="red">1001</font>：未收到响应
	 *        <li> <font color="red">1002</font>：请求发生IO异常
	 *        <li> <font color="red">1003</font>：请求超过10秒后发生IO异常（超时）
	 *        <li> 其他值：服务器返回的HTTP状态码
	 */
	public abstract void onResponse(InputStream is, int status);
}
