package com.selnelix.common.net;

import java.io.Serializable;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 网络请求的基类: the address, the timeouts and the request in flight, which a screen may abort.
 */
public class BaseRequest implements Runnable, Serializable
{
	private static final long serialVersionUID = 1L;

	protected String url;

	protected int connectTimeout = 10000;

	protected int readTimeout = 10000;

	protected transient HttpRequestBase request;

	public HttpRequestBase getRequest()
	{
		return request;
	}

	@Override
	public void run()
	{
	}
}
