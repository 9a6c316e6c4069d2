// Stand-in for AndBase (com.ab.util.AbFileUtil), which no registry serves: the app's download folder
// and cache file names.
package com.ab.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AbFileUtil {

    /** True when external storage is mounted and writable. */
    public static boolean isCanUseSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The "download" folder in the app's external files when storage can be used, else in its
     * internal files; created when missing. Returned without a trailing separator.
     */
    public static String getFileDownloadDir(Context context) {
        File dir = null;
        if (isCanUseSD()) {
            dir = context.getExternalFilesDir("download");
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The cache file name of a url: its MD5, the same name ChatActivity writes a thumbnail under
     * (AbMd5.MD5) and later looks it up by.
     */
    public static String getCacheFileNameFromUrl(String url) {
        return AbMd5.MD5(url);
    }
}
