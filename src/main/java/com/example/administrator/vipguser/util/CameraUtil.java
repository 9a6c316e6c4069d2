package com.example.administrator.vipguser.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the camera or the gallery for the activity, and turns the result into an image file
 * path reported through an ImageDealTheard.
 */
public class CameraUtil {

    // Neither may be 0 or 99 (99 is the crop screen's request code in the callers).
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;

    private final Activity activity;
    private File cameraFile;

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The camera writes the photo to a new file in the app's pictures folder.
     */
    public void openCamera() {
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * For this class's own OK results, resolves the photo or picked image to a file path and
     * reports it through imageDealTheard. Other results are ignored.
     */
    public void getImgPath(int requestCode, int resultCode, Intent data, ImageDealTheard imageDealTheard) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            final File file = cameraFile;
            imageDealTheard.deal(new Callable<String>() {
                @Override
                public String call() {
                    return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
                }
            });
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            imageDealTheard.deal(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return resolve(uri);
                }
            });
        }
    }

    /**
     * A file uri or a media row with a readable file gives that file; any other content is
     * copied into the cache folder.
     */
    private String resolve(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        } catch (RuntimeException e) {
            // A provider without the data column is read through its stream below.
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getAbsolutePath();
    }
}
