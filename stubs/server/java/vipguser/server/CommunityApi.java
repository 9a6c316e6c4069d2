// Part of the stand-in for the app's backend (vipguser): community posts, comments, likes and their HTML5 pages.
package vipguser.server;

class CommunityApi {

    static void register(StubServer s) {
    }
}
