// Part of the stand-in for the app's backend (vipguser): a failure the app shows to the user.
package vipguser.server;

/** Thrown by a handler to answer code "1" with this message. */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
