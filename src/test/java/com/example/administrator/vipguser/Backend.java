package com.example.administrator.vipguser;

import com.example.administrator.vipguser.global.Constant;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

/**
 * Starts the backend's replacement in this process, fresh for each test, at the address the app
 * uses, and waits for the app's answers on the main looper.
 */
public class Backend {
    private static StubServer server;

    public static StubServer restart() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(URI.create(Constant.getRootUrl()).getPort());
        return server;
    }

    /** Runs the main looper until the condition holds, at most twenty seconds (the client retries a refused connection). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
