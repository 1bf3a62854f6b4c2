// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** What the server sends back: always HTTP 200, a body and its content type. */
final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	final String contentType;
	final byte[] body;

	private Reply(String contentType, byte[] body) {
		this.contentType = contentType;
		this.body = body;
	}

	static Reply json(JsonElement json) {
		return new Reply("application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String html) {
		return new Reply("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Reply bytes(String contentType, byte[] body) {
		return new Reply(contentType, body);
	}

	/** rv envelope (btp, btp2, csm, csm2): {"rvcode":code}; add the payload to the object. */
	static JsonObject rvObject(String rvcode) {
		JsonObject o = new JsonObject();
		o.addProperty("rvcode", rvcode);
		return o;
	}

	static Reply rv(String rvcode) {
		return json(rvObject(rvcode));
	}

	/** Bus gateway error: {"code":code,"subErrors":[{"message":msg}]}. A bus success has no "code". */
	static Reply busError(String code, String message) {
		JsonObject err = new JsonObject();
		err.addProperty("message", message);
		JsonArray subErrors = new JsonArray();
		subErrors.add(err);
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.add("subErrors", subErrors);
		return json(o);
	}

	/** Router result object {"success":success,"msg":msg}; add the payload, then wrap it with {@link #router}. */
	static JsonObject routerResult(boolean success, String msg) {
		JsonObject result = new JsonObject();
		result.addProperty("success", success);
		result.addProperty("msg", msg);
		return result;
	}

	/** Router envelope: {"result":result}. */
	static Reply router(JsonObject result) {
		JsonObject o = new JsonObject();
		o.add("result", result);
		return json(o);
	}

	static Reply routerFail(String msg) {
		return router(routerResult(false, msg));
	}
}
