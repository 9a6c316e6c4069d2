// Part of the stand-in for the app's backend (vipguser): registration, counsellor choice and quick register.
package vipguser.server;

class RegisterApi {

    static void register(StubServer s) {
    }
}
