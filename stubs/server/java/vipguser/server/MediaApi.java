// Part of the stand-in for the app's backend (vipguser): the music and image library.
package vipguser.server;

class MediaApi {

    static void register(StubServer s) {
    }
}
