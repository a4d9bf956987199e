/*
 * Sends an HTTP GET or POST built from a subclass's getUrl and getParams, and reports the outcome
 * through the ResponseCallback given at construction. get and post choose the thread: on the
 * thread with id 1 they wrap the request in a GetTask or PostTask and hand it to the application's
 * execute, and elsewhere they call execute directly. execute maps the result to a status: 0 with
 * the body stream for HTTP 200, the HTTP code otherwise, 1001 for no response, and 1002 or 1003
 * for an IOException. parseXmlToJson and readStream are helpers for turning that stream into data.
 */
package com.talletia.ucs.sdk.request;

import android.util.Xml;

import com.talletia.ucs.UCSApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * HTTP请求基类，可以选择GET或POST方式进行请求
 */
public abstract class BaseRequest
{
	/**
	 * Receives one onResponse call for each execute that ends normally or with an IOException.
	 */
	private ResponseCallback callback;

	public BaseRequest(ResponseCallback callback)
	{
		this.callback = callback;
	}
	
	// 构建QueryURL
	private static String buildQuery(List<NameValuePair> params)
	{
		// Example: params a=1 and b="x y" give "?a=1&b=x+y". The '&' goes before every pair except
		// the first, because a length of 1 means only the '?' is present. An empty list gives just
		// "?".
		StringBuffer querys = new StringBuffer();
		querys.append('?');
		for (NameValuePair param : params)
		{
			if (querys.length() > 1)
			{
				querys.append('&');
			}
			querys.append(encode(param.getName()));
			querys.append('=');
			querys.append(encode(param.getValue()));
		}
		return querys.toString();
	}

	private static String encode(String s)
	{
		// Null passes through unchanged, and StringBuffer.append then writes the text null.
		if (s == null)
		{
			return s;
		}
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	/**
	 * 解析XML
	 * @param is 输入流对象
	 * @return JSON对象
	 * @throws RequestException 若解析XML失败将会得到此异常
	 */
	public static JSONObject parseXmlToJson(InputStream is) throws RequestException
	{
		// Flattens the document into pairs of tag name and text. Each text node is stored under
		// the most recent start tag, and text after an end tag is dropped. For <r><a>1</a></r> the
		// result is {"a":"1"}. A second text under a name already stored, as in
		// <r><a>1</a><a>2</a></r>, makes the method return null. Any read or parse failure becomes
		// a RequestException.
		JSONObject json = new JSONObject();
		XmlPullParser xpp = Xml.newPullParser();
		try
		{
			// Every '&' in the input is escaped before the parser sees it.
			String xml=readStream(is).replaceAll("&", "&amp;");//amp;转换
			xpp.setInput(new StringReader(xml));
			int type = xpp.getEventType();
			String lastName = null;
			while (type != XmlPullParser.END_DOCUMENT)
			{
				switch (type)
				{
					case XmlPullParser.START_TAG: // <xxx>
						lastName = xpp.getName();
						break;
					case XmlPullParser.END_TAG: // </xxx>
						lastName = null;
						break;
					case XmlPullParser.TEXT: // <xxx>yyy</xxx>
						if (lastName != null)
						{
							if (!json.has(lastName))
							{
								json.put(lastName, xpp.getText());
							}
							else
							{
								return null;
							}
						}
						break;
					default:
						break;
				}
				type = xpp.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RequestException();
		}
		return json;
	}

	/**
	 * 读取输入流内容作为String
	 * @param is 输入流对象
	 * @return 返回结果字符串
	 * @throws RequestException 当读取发送异常时
	 */
	public static String readStream(InputStream is) throws RequestException
	{
		try
		{
			// Reads the whole stream in 1024-byte chunks and decodes it with the platform default
			// charset. The stream is always closed in finally, and close failures are ignored.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int length = 0;
			byte[] buff = new byte[1024];
			while ((length = is.read(buff)) != -1)
			{
				bos.write(buff, 0, length);
			}
			return new String(bos.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RequestException();
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}
	
	/**
	 * 匿名请求
	 */
	public final void postAnonymous()
	{
		// The cast selects post(String). A null session means no Cookie header is sent.
		post((String) null);
	}

	protected final void execute(int method, String sessionId)
	{
		// The start time is taken before the client call so that an IOException can be classed by
		// how long it took.
		long start = System.currentTimeMillis();
		DefaultHttpClient httpClient = UCSApplication.getInstance().getHttpClient();
		// For POST, getParams is called again when the entity is built, so a subclass builds its
		// list twice per request.
		List<NameValuePair> params = getParams();
		try
		{
			HttpResponse response;
			if (method == 0)
			{
				StringBuffer sb = new StringBuffer(getUrl());
				if (params != null)
				{
					sb.append(buildQuery(params));
				}
				HttpGet httpGet = new HttpGet(sb.toString());
				if (sessionId != null)
				{
					httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				}
				response = httpClient.execute(httpGet);
			}
			else
			{
				HttpPost httpPost = new HttpPost(getUrl());
				if (sessionId != null)
				{
					httpPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				}
				if (params != null)
				{
					HttpEntity paramsEntity = new UrlEncodedFormEntity(getParams()); // 添加请求参数
					httpPost.setEntity(paramsEntity);
				}
				response = httpClient.execute(httpPost);
			}
			if (response != null)
			{
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK)
				{
					// The body stream is handed over unread; this method neither reads nor closes
					// it.
					callback.onResponse(response.getEntity().getContent(), 0);
				}
				else
				{
					callback.onResponse(null, statusCode);
				}
			}
			else
			{
				callback.onResponse(null, 1001);
			}
		}
		catch (IOException e)
		{
			// Example: a failure 3000 ms in gives 1002, and one 12000 ms in gives 1003.
			int i = (System.currentTimeMillis() - start) < 10000 ? 1002 : 1003;
			callback.onResponse(null, i);
		}
	}
	
	/**
	 * GET请求
	 * @param sessionId 会话ID，可以为空
	 */
	public final void get(String sessionId)
	{
		// On the thread with id 1 the request is queued as a task rather than run here. Any other
		// thread blocks on the network call until the callback has run.
		if (java.lang.Thread.currentThread().getId() == 1)
		{
			UCSApplication.getInstance().execute(new GetTask(this, sessionId));
		}
		else
		{
			execute(0, sessionId);
		}
	}

	/**
	 * 获取请求url，由子类实现
	 * @return 返回请求的url
	 */
	public abstract String getUrl();

	/**
	 * POST请求
	 * @param sessionId 会话ID，可以为空
	 */
	public final void post(String sessionId)
	{
		if (java.lang.Thread.currentThread().getId() == 1)
		{
			UCSApplication.getInstance().execute(new PostTask(this, sessionId));
		}
		else
		{
			execute(1, sessionId);
		}
	}

	/**
	 * 获取请求的参数，由子类实现
	 * @return 返回请求的参数
	 */
	public abstract List<NameValuePair> getParams();
}
