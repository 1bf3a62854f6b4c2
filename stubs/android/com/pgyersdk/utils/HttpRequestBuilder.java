// Stand-in for the pgyer SDK: prepares an HttpURLConnection. setMultipartBody lays out a
// multipart/form-data body (each map entry a text part, the file an "audio" part, each Uri an
// "image" part read through the ContentResolver or from its file path); build() opens the
// connection and writes that body.
package com.pgyersdk.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Callers chain setRequestMethod and setMultipartBody, then call build; setMultipartBody reads
 * every file and image fully into memory, so build can declare the exact length and write the body
 * as soon as it opens the connection. Without setMultipartBody, build opens a connection with no
 * body and no Content-Type.
 */
public class HttpRequestBuilder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String mUrl;
    private String mMethod = "GET";
    private String mBoundary;
    private byte[] mBody;

    public HttpRequestBuilder(String url) {
        mUrl = url;
    }

    public HttpRequestBuilder setRequestMethod(String method) {
        mMethod = method;
        return this;
    }

    public HttpRequestBuilder setMultipartBody(Map<String, String> params, Context context,
                                               File audio, List<Uri> images) throws IOException {
        // A new boundary is drawn on each call, and build sends the boundary of the last call,
        // which matches the body stored by that same call.
        mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                write(body, "--" + mBoundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        if (audio != null && audio.isFile()) {
            InputStream in = new FileInputStream(audio);
            filePart(body, "audio", audio.getName(), contentType(audio.getName(), "audio/*"), in);
        }
        if (images != null) {
            for (Uri uri : images) {
                InputStream in;
                String type = null;
                if ("content".equals(uri.getScheme())) {
                    in = context.getContentResolver().openInputStream(uri);
                    type = context.getContentResolver().getType(uri);
                } else {
                    in = new FileInputStream(uri.getPath());
                }
                String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "image";
                if (type == null) {
                    type = contentType(name, "image/*");
                }
                filePart(body, "image", name, type, in);
            }
        }
        write(body, "--" + mBoundary + "--\r\n");
        mBody = body.toByteArray();
        return this;
    }

    public HttpURLConnection build() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setRequestMethod(mMethod);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (mBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + mBoundary);
            connection.setFixedLengthStreamingMode(mBody.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(mBody);
            } finally {
                out.close();
            }
        }
        return connection;
    }

    private void filePart(ByteArrayOutputStream body, String field, String fileName,
                          String type, InputStream in) throws IOException {
        if (in == null) {
            return;
        }
        write(body, "--" + mBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        write(body, "\r\n");
    }

    private static String contentType(String name, String fallback) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : fallback;
    }

    private static void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(UTF_8);
        body.write(bytes, 0, bytes.length);
    }
}
