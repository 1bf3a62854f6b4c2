/*
 * Runs AsyncHttpPost and AsyncHttpGet on the TaskExecutor, against the app's server and against
 * local endpoints that fail. Each request reports to a Recorder through ThreadCallBack, and run
 * waits until the two-argument callback has set a result. The cases check four things: a POST's
 * reply and code reach the callback, and code -1 makes both callback methods fire. Three non-200
 * replies end in the code 9 error JSON, and a refused connection ends the same way.
 */
package com.selnelix.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.testing.StubServerTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest extends StubServerTest {

	/** Records what the request hands its callback. */
	static class Recorder implements ThreadCallBack {
		String result;
		/**
		 * It starts at Integer.MIN_VALUE, so an unset code can't be mistaken for 0, 1 or -1.
		 */
		int code = Integer.MIN_VALUE;
		/**
		 * This counts calls to both methods. Only onCallBackFromThread sets result, so run's wait
		 * never ends on a one-argument call alone.
		 */
		int calls;

		@Override
		public void onCallBackFromThread(String result, int resultCode) {
			this.result = result;
			this.code = resultCode;
			calls++;
		}

		@Override
		public void onCallbackFromThread(String result) {
			calls++;
		}
	}

	private Recorder run(BaseRequest request, Recorder recorder) {
		TaskExecutor.getInstance().execute(request);
		// It waits on result rather than calls, because only the two-argument method records a
		// result.
		await(() -> recorder.result != null);
		return recorder;
	}

	@Test
	public void postReachesTheServerAndTheCallbackGetsItsReply() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("phone", "13800000001");
		params.put("password", "wrong");
		Recorder recorder = new Recorder();
		run(new AsyncHttpPost(recorder, RuntimeEnvironment.getApplication(),
				ServerUrls.btpUrl("/tPersonUser/appLogin.shtml"), params, 1), recorder);
		// The code given to the request comes back unchanged in the callback.
		assertEquals(1, recorder.code);
		// A wrong password is expected to answer with rvcode YYT10802 in the JSON body.
		assertEquals("YYT10802", new JSONObject(recorder.result).getString("rvcode"));
	}

	@Test
	public void getSendsItsParametersInTheQueryAndBothCallbacksFireForCodeMinusOne() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("code", "SYS002");
		Recorder recorder = new Recorder();
		run(new AsyncHttpGet(recorder, RuntimeEnvironment.getApplication(),
				ServerUrls.btpUrl("/yytSysImage/getPathImage.do"), params, -1), recorder);
		JSONObject reply = new JSONObject(recorder.result);
		assertEquals("YYT00000", reply.getString("rvcode"));
		assertTrue(reply.getJSONArray("rvjson").length() > 0);
		// With code -1 both onCallBackFromThread and onCallbackFromThread are called, giving a
		// count of two.
		assertEquals(2, recorder.calls);
	}

	@Test
	public void threeNon200AnswersGiveTheErrorJsonAfterThreeTries() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system choose a free port. The handler counts each hit and answers 500
		// with no body (length -1).
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			String url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/x";
			Recorder post = new Recorder();
			run(new AsyncHttpPost(post, RuntimeEnvironment.getApplication(), url, new HashMap<String, Object>(), 0),
					post);
			assertEquals(ErrorJsonBuilder.build("9", "请求失败"), post.result);
			// Three hits for one POST show that it tried three times before handing back the error
			// JSON.
			assertEquals(3, hits.get());
			Recorder get = new Recorder();
			run(new AsyncHttpGet(get, RuntimeEnvironment.getApplication(), url, null, 0), get);
			assertEquals(ErrorJsonBuilder.build("9", "请求失败"), get.result);
			// The GET, given null parameters, also tries three times, which brings the count to
			// six.
			assertEquals(6, hits.get());
		} finally {
			// stop(0) shuts the server down without a delay, in the finally block, so it runs even
			// when an assertion fails.
			failing.stop(0);
		}
	}

	@Test
	public void aRefusedConnectionGivesErrorCode9() throws Exception {
		int port;
		// Binding to port 0 finds a free port. Once the socket is closed nothing listens there, so
		// connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/x";
		Recorder post = new Recorder();
		run(new AsyncHttpPost(post, RuntimeEnvironment.getApplication(), url, null, 0), post);
		assertEquals(ErrorJsonBuilder.build("9", "请求失败"), post.result);
		Recorder get = new Recorder();
		run(new AsyncHttpGet(get, RuntimeEnvironment.getApplication(), url, null, 0), get);
		// Only the code field of the GET's error body is checked, and it must be 9.
		assertEquals("9", new JSONObject(get.result).getString("code"));
	}
}
