/*
 * Sends a form-encoded HTTP POST on a worker thread and passes the response text to a
 * ThreadCallBack through an Android Handler. run() makes up to three attempts, retrying on a
 * non-200 status or an exception, and reads the body as UTF-8, unzipping it first when its first
 * two bytes are the GZIP magic number. The finally block posts that text, or an error JSON from
 * ErrorJsonBuilder, as a Message, and handleMessage calls back on the thread that built this
 * object.
 */
package com.selnelix.common.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelix.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class AsyncHttpPost extends BaseRequest
{
	DefaultHttpClient httpClient;

	ThreadCallBack callBack;
	Map<String, Object> parameter = null;

	private Context mContext;

	private static final long serialVersionUID = 2L;

	/**
	 * resultCode decides the callback in handleMessage: -1 triggers both methods, other values
	 * only the two-argument one.
	 */
	public AsyncHttpPost(ThreadCallBack callBack, Context context, String url, Map<String, Object> parameter,
			int resultCode)
	{
		super();
		this.mContext = context;
		this.callBack = callBack;
		this.resultCode = resultCode;
		this.url = url;
		this.parameter = parameter;
		if (httpClient == null)
		{
			httpClient = new DefaultHttpClient();
		}
	}

	/**
	 * Uses result code -1; a timeout of zero or less keeps the inherited default.
	 */
	public AsyncHttpPost(ThreadCallBack callBack, Activity activity, String url, Map<String, Object> parameter,
			int connectTimeout, int readTimeout)
	{
		this(callBack, activity, url, parameter, -1);
		if (connectTimeout > 0)
		{
			this.connectTimeout = connectTimeout;
		}

		if (readTimeout > 0)
		{
			this.readTimeout = readTimeout;
		}
	}

	/**
	 * Like the constructor above but keeps the caller's resultCode.
	 */
	public AsyncHttpPost(ThreadCallBack callBack, Activity activity, String url, Map<String, Object> parameter,
			String name, boolean isPrivate, int connectTimeout, int readTimeout, int resultCode)
	{
		this(callBack, activity, url, parameter, resultCode);

		if (connectTimeout > 0)
		{
			this.connectTimeout = connectTimeout;
		}
		if (readTimeout > 0)
		{
			this.readTimeout = readTimeout;
		}
	}

	/**
	 * Field initializers run before constructor bodies, so the constructor's value replaces this
	 * -1.
	 */
	private int resultCode = -1;
	/**
	 * Built during construction, so the no-argument Handler binds to the constructing thread's
	 * Looper and handleMessage runs there.
	 */
	Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			String addedUtlOfDebug = (String) message.obj;
			// Results carrying the abort marker from run() are dropped, so an aborted request
			// never reaches the callback.
			if (!addedUtlOfDebug.contains("ERROR.HTTP.008"))
			{
				ThreadCallBack callback = (ThreadCallBack) message.getData().getSerializable("callback");
				// With -1 the one-argument method runs, then the two-argument one also runs with
				// -1.
				if (resultCode == -1)
				{
					callback.onCallbackFromThread(addedUtlOfDebug);
				}
				callback.onCallBackFromThread(addedUtlOfDebug, resultCode);
				LogUtil.print(addedUtlOfDebug);
			}
		}
	};

	private int bytesToShort(byte[] b)
	{
		// Big-endian join: {0x1f, 0x8b} gives 0x1f00 | 0x8b = 0x1f8b; a negative first byte
		// sign-extends to a negative int that never matches.
		return (b[0] << 8) | (b[1] & 0xff);
	}

	@Override
	public void run()
	{
		String result = "";
		// URL plus key=value pairs, used only in log lines.
		String addedUtlOfDebug = url;
		try
		{
			// up to three attempts
			for (int i = 0; i < 3; i++)
			{
				try
				{
					request = new HttpPost(url);
					request.addHeader("Accept-Encoding", "default");
					LogUtil.debug(AsyncHttpPost.class.getName(),"AsyncHttpPost  request to url :" + url);
					if (parameter != null && parameter.size() > 0)
					{
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						for (String key : parameter.keySet())
						{
							list.add(new BasicNameValuePair(key, String.valueOf(parameter.get(key))));
							addedUtlOfDebug = addedUtlOfDebug + "&" + key + "=" + parameter.get(key);
						}
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
						((HttpPost) request).setEntity(entity);
					}

					// Timeouts go on the shared client before each attempt, in milliseconds.
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
					HttpResponse response = httpClient.execute(request);

					// A non-200 status starts another attempt. If all three attempts get one,
					// the callback receives the error JSON.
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
					InputStream inputStream = response.getEntity().getContent();
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					// Mark and reset let the decoding stream re-read the two peeked bytes.
					bis.mark(2);
					byte[] header = new byte[2];
					// A one-byte body leaves header[1] zero, so it cannot match the magic number.
					int result1 = bis.read(header);
					bis.reset();
					int headerData = bytesToShort(header);
					InputStream inputData = null;
					// 0x1f8b is the GZIP magic number
					if (result1 != -1 && headerData == 0x1f8b)
					{
						inputData = new GZIPInputStream(bis);
					}
					else
					{
						inputData = bis;
					}
					InputStreamReader reader = new InputStreamReader(inputData, "utf-8");
					char[] buffer = new char[100];
					StringBuffer sb = new StringBuffer();
					int length = 0;
					// An empty body leaves result as an empty string.
					while ((length = reader.read(buffer)) > 0)
					{
						sb.append(buffer, 0, length);
					}
					result = sb.toString();
					bis.close();
					reader.close();
					LogUtil.debug(AsyncHttpPost.class.getName(),"AsyncHttpPost  request to url :" + addedUtlOfDebug + "  finished !");
					break;
				} catch (Exception e)
				{
					if (request != null && request.isAborted())
					{
						// Aborted by the screen that started it: no retry, and the result is dropped.
						result = "ERROR.HTTP.008";
						break;
					}
					// Other failures abort the request to free its connection before retrying.
					if (request != null)
					{
						request.abort();
					}
					// Only the third failure sets the error JSON; earlier ones retry silently.
					if (i != 2)
						continue;
					result = ErrorJsonBuilder.build("9", "请求失败");
				}
			}
		} catch (IllegalArgumentException e)
		{
			LogUtil.debug(AsyncHttpGet.class.getName(),"AsyncHttpPost  request to url :" + addedUtlOfDebug + "  onFail  " + e.getMessage());
		} finally
		{
			// With debugMode on, nothing is sent and the callback never runs.
			if (!RuntimeFlags.debugMode)
			{
				Message message = new Message();
				message.obj = result;
				LogUtil.debug("返回结果", result);
				message.getData().putSerializable("callback", callBack);
				resultHandler.sendMessage(message);
			}
		}
		// Reached after the result message is queued.
		super.run();
	}
}
