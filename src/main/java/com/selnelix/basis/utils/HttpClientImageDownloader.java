/*
 * Lets the image loader fetch network images through a shared HttpClient. A status other than 200
 * becomes an IOException after the response body is released. A 200 body is buffered and returned
 * as the stream.
 */
package com.selnelix.basis.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * 图片下载: fetches network images through the app's shared HttpClient.
 */
public class HttpClientImageDownloader extends BaseImageDownloader {

	private final HttpClient httpClient;

	public HttpClientImageDownloader(Context context, HttpClient httpClient) {
		super(context);
		this.httpClient = httpClient;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// The shared client is used for every image request, so its configuration and pool apply
		// here too.
		HttpResponse response = httpClient.execute(new HttpGet(imageUri));
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != 200) {
			if (entity != null) {
				// Consuming the body releases the connection so the shared client can reuse it.
				entity.consumeContent();
			}
			// The exception text includes the status line, for example "HTTP/1.1 404 Not Found".
			throw new IOException("Image request failed: " + response.getStatusLine());
		}
		// BufferedHttpEntity reads a non-repeatable body fully into memory, so the whole image is
		// held before the stream is returned.
		return new BufferedHttpEntity(entity).getContent();
	}
}
