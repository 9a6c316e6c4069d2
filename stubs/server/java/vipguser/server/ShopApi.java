// Part of the stand-in for the app's backend (vipguser): store, products, likes, orders and buying.
package vipguser.server;

class ShopApi {

    static void register(StubServer s) {
    }
}
