// Part of the stand-in for the app's backend (vipguser): one endpoint of the server.
package vipguser.server;

/** Answers one request; the returned object becomes the envelope's "data" (code "0", message "ok"). */
public interface Handler {

    Object handle(Req r) throws Exception;
}
