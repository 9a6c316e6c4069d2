// Part of the stand-in for the app's backend (vipguser): receive addresses.
package vipguser.server;

class AddressApi {

    static void register(StubServer s) {
    }
}
