// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

/** One route of the stand-in server: answers a parsed request. */
interface Handler {

	Reply handle(Request req) throws Exception;
}
