// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed call: the normalised path split into family and route, and every parameter (query string,
 * urlencoded form and multipart text parts merged; file parts apart). For router calls, {@link #biz()} is
 * the JSON from "data".
 */
final class Request {

	/** A multipart file part. */
	static final class FilePart {
		final String name;
		final String filename;
		final String contentType;
		final byte[] data;

		FilePart(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	final StubServer server;
	final String verb;
	/** The whole path without the leading slash, duplicate slashes collapsed: "btp/tPersonUser/appLogin.shtml". */
	final String path;
	/** "btp", "btp2", "csm", "csm2", "bus", "router", or "" for none. */
	final String family;
	/** The path after the family prefix: "tPersonUser/appLogin.shtml", "api", "image", "" (signed router call). */
	final String route;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();
	/** Every file part in order, those that share a name included. */
	final List<FilePart> allFiles = new ArrayList<FilePart>();
	JsonObject biz = new JsonObject();

	Request(StubServer server, String verb, String path, String family, String route) {
		this.server = server;
		this.verb = verb;
		this.path = path;
		this.family = family;
		this.route = route;
	}

	StubServer server() {
		return server;
	}

	/** The value as sent, or null when missing. */
	String raw(String name) {
		return params.get(name);
	}

	/** The value, or null when missing, "" or "null" (a Java null goes on the wire as "null"). */
	String param(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() || "null".equals(v) ? null : v;
	}

	String param(String name, String def) {
		String v = param(name);
		return v == null ? def : v;
	}

	/** An int parameter ("3" or "3.0"), or def when absent or not a number. */
	int intParam(String name, int def) {
		String v = param(name);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	FilePart file(String name) {
		return files.get(name);
	}

	/** Every file part of that name (a form may send several under one name). */
	List<FilePart> files(String name) {
		List<FilePart> out = new ArrayList<FilePart>();
		for (FilePart f : allFiles) {
			if (f.name.equals(name)) {
				out.add(f);
			}
		}
		return out;
	}

	/** Router calls: the biz JSON sent in "data" (an empty object when "data" is empty). */
	JsonObject biz() {
		return biz;
	}

	/** The session token: "sysSid" on the bus gateway, "token" everywhere else. */
	String token() {
		return param("bus".equals(family) ? "sysSid" : "token");
	}

	/** The logged-in user's id, or null when the token is unknown (answer {@link #badToken()} then). */
	Integer userId() {
		return server.tokens().userId(token());
	}

	/** The bad-token reply of this request's family. */
	Reply badToken() {
		return StubServer.badToken(family);
	}

	/** A generic failure in this request's family (rv YYT99999, bus code 9, router success:false). */
	Reply error(String message) {
		return StubServer.error(family, message);
	}
}
