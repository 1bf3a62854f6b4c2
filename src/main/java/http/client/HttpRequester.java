package http.client;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 网络请求: posts the parameters (form body) and answers on the main thread through the
 * callback. x.Ext.init must have run, which the Application does.
 */
public class HttpRequester {

	private static HttpRequester instance;

	private HttpRequester() {
	}

	public static synchronized HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	public Callback.Cancelable request(RequestParams params, Callback.CommonCallback<String> callback) {
		return x.http().post(params, callback);
	}
}
