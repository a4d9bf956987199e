package com.talletia.ucs.sdk.request;

/**
 * 请求异常类
 */
public final class RequestException extends Exception
{
}
