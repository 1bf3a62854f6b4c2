// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Login tokens: each token maps to a user id. Shared by every area; emptied by reset. */
final class Tokens {

	private final Map<String, Integer> users = new HashMap<String, Integer>();

	synchronized String issue(int userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		users.put(token, userId);
		return token;
	}

	/** The user of the token, or null for an unknown, empty or missing token. */
	synchronized Integer userId(String token) {
		return token == null ? null : users.get(token);
	}

	synchronized void revoke(String token) {
		users.remove(token);
	}

	synchronized void clear() {
		users.clear();
	}
}
