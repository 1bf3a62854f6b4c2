package server;

/** One route of the stand-in server: answers a parsed request. */
interface Handler {

	Reply handle(Request req) throws Exception;
}
