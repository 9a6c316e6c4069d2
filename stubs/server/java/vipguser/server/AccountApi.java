// Part of the stand-in for the app's backend (vipguser): the account centre.
package vipguser.server;

class AccountApi {

    static void register(StubServer s) {
    }
}
