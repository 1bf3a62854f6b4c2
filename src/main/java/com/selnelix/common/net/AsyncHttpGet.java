/*
 * The constructor builds the full URL. run(), on whatever thread runs it, tries up to three times,
 * reads the body as UTF-8 text, and posts it to resultHandler, which calls callBack on the
 * handler's thread. BaseRequest.run() is called after the result has been sent.
 */
package com.selnelix.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelix.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * GET 请求: the twin of AsyncHttpPost, with the parameters in the query string.
 */
public class AsyncHttpGet extends BaseRequest
{
	private static final long serialVersionUID = 3L;

	private transient DefaultHttpClient httpClient = new DefaultHttpClient();

	private ThreadCallBack callBack;

	/**
	 * -1 marks a caller that gave no code; see handleMessage.
	 */
	private int resultCode = -1;

	public AsyncHttpGet(ThreadCallBack callBack, Context context, String url, Map<String, Object> parameter,
			int resultCode)
	{
		super();
		this.callBack = callBack;
		this.resultCode = resultCode;
		this.url = url;
		if (parameter != null && parameter.size() > 0)
		{
			// & is used when the URL already has a query. For example, "a?x=1" with {k: "v w"}
			// becomes "a?x=1&k=v+w", since URLEncoder turns a space into +.
			StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
			try
			{
				for (String key : parameter.keySet())
				{
					sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(parameter.get(key)), "UTF-8")).append('&');
				}
			} catch (Exception e)
			{
				LogUtil.debug(AsyncHttpGet.class.getName(), e.getMessage());
			}
			// Drops the trailing & left by the loop.
			this.url = sb.substring(0, sb.length() - 1);
		}
	}

	/** Bound to the constructing thread's Looper, like AsyncHttpPost's. */
	private transient Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			String result = (String) message.obj;
			// The abort marker is dropped here, so an aborted request calls back nothing.
			if (!result.contains("ERROR.HTTP.008"))
			{
				// With code -1 both callbacks run, the one-argument one first; otherwise only the
				// two-argument one runs.
				if (resultCode == -1)
				{
					callBack.onCallbackFromThread(result);
				}
				callBack.onCallBackFromThread(result, resultCode);
				LogUtil.print(result);
			}
		}
	};

	@Override
	public void run()
	{
		String result = "";
		// The error JSON is set only on the third failure, whether from a non-200 status or an
		// exception; an earlier failure just moves on to the next attempt.
		for (int i = 0; i < 3; i++)
		{
			BufferedInputStream bis = null;
			try
			{
				request = new HttpGet(url);
				request.addHeader("Accept-Encoding", "default");
				LogUtil.debug(AsyncHttpGet.class.getName(), "AsyncHttpGet  request to url :" + url);
				// The timeouts come from BaseRequest's fields and are set again on each attempt.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() != 200)
				{
					if (i == 2)
					{
						result = ErrorJsonBuilder.build("9", "请求失败");
					}
					// The unread answer holds the connection; release it so the next attempt can run.
					EntityUtils.consume(response.getEntity());
					continue;
				}
				bis = new BufferedInputStream(response.getEntity().getContent());
				// 0x1f8b at the start is the GZIP magic number, whatever the headers say.
				bis.mark(2);
				int first = bis.read();
				int second = bis.read();
				bis.reset();
				// Whichever stream is chosen, the two peeked bytes are read again, because of the
				// reset.
				InputStream inputData = first == 0x1f && second == 0x8b ? new GZIPInputStream(bis) : bis;
				InputStreamReader reader = new InputStreamReader(inputData, "utf-8");
				char[] buffer = new char[100];
				StringBuilder sb = new StringBuilder();
				int length;
				// The body is read in 100-char chunks until read returns -1.
				while ((length = reader.read(buffer)) > 0)
				{
					sb.append(buffer, 0, length);
				}
				reader.close();
				result = sb.toString();
				// The first successful read ends the attempts.
				break;
			} catch (Exception e)
			{
				if (bis != null)
				{
					try
					{
						bis.close();
					} catch (Exception ignored)
					{
					}
				}
				if (request != null && request.isAborted())
				{
					// Aborted by the screen that started it: no retry, and the result is dropped.
					result = "ERROR.HTTP.008";
					break;
				}
				if (i == 2)
				{
					result = ErrorJsonBuilder.build("9", "请求失败");
				}
			}
		}
		// When RuntimeFlags.debugMode is set, no message is sent and no callback runs.
		if (!RuntimeFlags.debugMode)
		{
			Message message = new Message();
			message.obj = result;
			resultHandler.sendMessage(message);
		}
		super.run();
	}
}
