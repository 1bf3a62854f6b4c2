package com.selnelix.basis;

import static org.junit.Assert.assertEquals;

import com.selnelix.testing.StubServerTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/** What another client of the stand-in server sees: a plain call, and the SMS a phone has been sent. */
final class ServerCalls {

	private ServerCalls() {
	}

	/** The body of a call to the stand-in server: a GET of the url, or a POST of the form when it is given. */
	static String call(String url, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url.startsWith("http") ? url
				: "http://127.0.0.1:" + StubServerTest.PORT + "/" + url).openConnection();
		if (form != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(200, http.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = http.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
		}
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The login reply (A1) for this phone and password. */
	static JSONObject logIn(String phone, String password) throws Exception {
		return new JSONObject(call("btp/tPersonUser/appLogin.shtml", "phone=" + phone + "&password=" + password));
	}

	/** The code of the last SMS that the server sent to the phone. */
	static String smsCode(String phone) throws Exception {
		JSONArray sent = new JSONObject(call("btp/sms/outbox?phone=" + phone, null)).getJSONArray("rvjson");
		return sent.getJSONObject(sent.length() - 1).getString("code");
	}
}
