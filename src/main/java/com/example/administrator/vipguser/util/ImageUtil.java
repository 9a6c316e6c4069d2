/*
 * Builds Universal Image Loader display options and writes bitmaps to JPEG files. The option
 * factories share one setup: a placeholder for loading, empty URI and failure, memory and disk
 * caching, EXIF orientation, IN_SAMPLE_INT scaling and RGB_565 decoding. They differ only in the
 * placeholder drawable and the rounded-corner radius. The file writers compress a Bitmap under a
 * generated file name and return the File, or null when the bitmap is null or opening or writing
 * the stream throws. One of them also calls sendBroadCaseRemountSDcard so the media scanner
 * indexes the result.
 */
package com.example.administrator.vipguser.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 描述：处理图片的工具类
 */
public class ImageUtil {

    /**
     * No displayer is set, so the loader's default display is used; RGB_565 takes 2 bytes per
     * pixel instead of 4, so a 1000x1000 image needs about 2 MB rather than 4 MB, with no alpha
     * channel.
     */
    public static DisplayImageOptions OptionsNormal() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_loading_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_loading_head) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true).build();// 设置图片在下载前是否重置，复位
        return options;

    }
    /**
     * Same as OptionsNormal, plus corners rounded with a fixed 20 pixel radius.
     */
    public static DisplayImageOptions OptionsNormalRadius() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_loading_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_loading_head) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();// 设置图片在下载前是否重置，复位
        return options;

    }

    /**
     * Same options with a caller-chosen corner radius in pixels; num 20 gives the same result as
     * OptionsNormalRadius.
     */
    public static DisplayImageOptions OptionsNormalRadiusNum(int num) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_loading_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_loading_head) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(num))
                .build();// 设置图片在下载前是否重置，复位
        return options;
    }


    /**
     * 功能描述:Bitmap转换为file文件
     */

    public static File BitmapToFile(Bitmap b) {
        // Stays null when b is null or an IOException occurs, and that null is what the caller
        // gets back.
        File file = null;
        if (b != null) {
            FileOutputStream fos = null;
            Random random = new Random();
            // Files go to DCIM/ScreenImages under the external storage root.
            String SavePath = Environment.getExternalStorageDirectory()
                    .toString() + "/DCIM/ScreenImages/";
            try {
                File path = new File(SavePath);
                // The name is "Bitmap", a random number from 0 to 9999 and the current
                // milliseconds run together, then ".png"; the random part lowers the chance that
                // two calls in one millisecond collide.
                String filename = SavePath + "Bitmap" + random.nextInt(10000)
                        + System.currentTimeMillis() + ".png";
                // The result of mkdirs is not checked; if the folder is still missing, opening the
                // stream throws FileNotFoundException, an IOException, and the method returns
                // null.
                if (!path.exists()) {
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                // The bytes are JPEG at quality 80 whatever the extension says, and the boolean
                // result of compress is ignored, so a failed encode still returns the file.
                b.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                file = new File(filename);
                // Reached only after the stream opened and compress returned; the stream itself is
                // closed afterwards in finally.
                sendBroadCaseRemountSDcard(file);

            } catch (IOException e) {

            } finally {
                // Close errors are swallowed, and file is already set by then, so it is still
                // returned.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        return file;

    }

    /**
     * 功能描述:Bitmap转换为file文件
     */

    public static File BitmapToFile(Bitmap b, String floderPath) {
        // Same as BitmapToFile but into the caller's folder, with no random part and no media scan
        // broadcast.
        File file = null;
        if (b != null) {
            FileOutputStream fos = null;
            String SavePath = floderPath;
            try {
                File path = new File(SavePath);
                // Without a random part, two calls in the same millisecond into the same folder
                // produce the same name, and the second overwrites the first.
                String filename = SavePath + File.separator + "Bitmap"
                        + System.currentTimeMillis() + ".png";
                if (!path.exists()) {
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                file = new File(filename);
            } catch (IOException e) {

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        return file;

    }

    /**
     * 功能描述:Bitmap转换为file文件
     */
    public static File BitmapToFileNoSave(Bitmap b) {
        // Like BitmapToFile, but the name has no extension and no media scan broadcast is sent;
        // UpLoadFailRepeatServer uses it for temporary upload copies and deletes them afterwards.
        File file = null;
        if (b != null) {

            FileOutputStream fos = null;
            String SavePath = Environment.getExternalStorageDirectory()
                    .toString() + "/DCIM/ScreenImages/";
            try {
                File path = new File(SavePath);
                // A timestamp-only name, so two writes within one millisecond land on the same
                // file.
                String filename = SavePath + "Bitmap" + System.currentTimeMillis();
                if (!path.exists()) {
                    path.mkdirs();
                }
                fos = new FileOutputStream(filename);
                b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                file = new File(filename);

            } catch (IOException e) {
                // Write failures are reported through MobclickAgent with the exception's cause,
                // which may be null, and the method returns null.
                MobclickAgent.reportError(AppConfig.getInstance(), "BitmapToFileNoSave catch" + e.getCause());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }

        } else {
            // A null bitmap is reported the same way and null is returned.
            MobclickAgent.reportError(AppConfig.getInstance(), "BitmapToFileNoSave Bitmap NUll");
        }

        return file;

    }


    /**
     * Same options with corners rounded at a fixed 30 pixel radius; nothing here converts density
     * units.
     */
    public static DisplayImageOptions OptionsNormalRadius18dp() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading_head) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_loading_head)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_loading_head) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(30))
                .build();// 设置图片在下载前是否重置，复位
        return options;

    }

    /**
     * Uses head_defalt as every placeholder and a 360 pixel radius, which rounds a square image no
     * wider than 720 pixels into a full circle.
     */
    public static DisplayImageOptions OptionsNormalRadius360_Head() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_defalt) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_defalt)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_defalt) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();// 设置图片在下载前是否重置，复位
        return options;

    }

    /**
     * Identical settings to OptionsNormalRadius360_Head; a change to one does not carry over to
     * the other.
     */
    public static DisplayImageOptions OptionsNormalRadius360_Gunion() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_defalt) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_defalt)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_defalt) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();// 设置图片在下载前是否重置，复位
        return options;

    }

    /**
     * On API 19 and later, asks the media scanner to index just this file; older versions get
     * ACTION_MEDIA_MOUNTED for the whole external storage root instead. Any exception is only
     * logged, with a "File not found" text whatever its cause.
     */
    public static void sendBroadCaseRemountSDcard(File mPhotoFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断Android版本大于等于4.4
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(mPhotoFile);
                mediaScanIntent.setData(contentUri);
                AppConfig.getInstance().sendBroadcast(mediaScanIntent);
            } else {
                AppConfig.getInstance().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }

        } catch (Exception e) {
            AbLogUtil.e("ImageUtil", "File not found: " + e.getMessage());
        }
    }
}
