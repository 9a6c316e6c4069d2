// Part of the stand-in for the app's backend (vipguser): writing posts and jottings.
package vipguser.server;

class WritingApi {

    static void register(StubServer s) {
    }
}
