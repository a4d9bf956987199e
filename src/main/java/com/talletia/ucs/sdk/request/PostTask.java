/*
 * Runnable that replays a POST by calling the request's execute with method 1 and the stored
 * session id.
 */
package com.talletia.ucs.sdk.request;

/**
 * 执行POST请求
 */
final class PostTask implements Runnable
{
	final BaseRequest request;

	private final String sessionId;

	PostTask(BaseRequest request, String sessionId)
	{
		this.request = request;
		this.sessionId = sessionId;
	}

	public final void run()
	{
		request.execute(1, sessionId);
	}
}
