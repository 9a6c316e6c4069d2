package com.example.administrator.vipguser.util;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs an image job off the main thread and hands the resulting path to the Handler as
 * msg.what == 2, msg.obj = the path (null when the job failed).
 */
public class ImageDealTheard {

    public static final int WHAT_IMAGE_PATH = 2;

    private final Handler handler;

    private ImageDealTheard(Handler handler) {
        this.handler = handler;
    }

    public static ImageDealTheard getImageDealTheard(Handler handler) {
        return new ImageDealTheard(handler);
    }

    void deal(final Callable<String> job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = job.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(WHAT_IMAGE_PATH, path).sendToTarget();
            }
        }).start();
    }
}
