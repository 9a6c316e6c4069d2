/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the folders where
 * chat images, voice and video files are kept on the device.
 */
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    /**
     * The stand-in's own: where recordings and downloaded voice messages go.
     */
    public File getVoicePath() {
        return folder("voice");
    }

    /**
     * The stand-in's own: where downloaded videos go.
     */
    public File getVideoPath() {
        return folder("video");
    }

    /**
     * A folder under the app's external files (its internal files when there are none), made if
     * missing; under the system temp folder before EMChat.init.
     */
    private File folder(String name) {
        Context context = EMChat.getInstance().getAppContext();
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null) {
            base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        }
        File dir = new File(new File(base, "chat"), name);
        dir.mkdirs();
        return dir;
    }
}
