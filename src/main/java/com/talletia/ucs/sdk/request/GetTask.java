/*
 * Runnable that replays a GET by calling the request's execute with method 0 and the stored
 * session id.
 */
package com.talletia.ucs.sdk.request;

/**
 * 执行GET请求
 */
final class GetTask implements Runnable
{
	final BaseRequest request;

	private final String sessionId;

	GetTask(BaseRequest request, String sessionId)
	{
		this.request = request;
		this.sessionId = sessionId;
	}

	public final void run()
	{
		request.execute(0, sessionId);
	}
}
