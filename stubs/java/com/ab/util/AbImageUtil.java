// Stand-in for AndBase (com.ab.util.AbImageUtil), which no registry serves: decodes an image file.
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbImageUtil {

    /** The decoded image, or null when the file is missing or not an image. */
    public static Bitmap getBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }
}
