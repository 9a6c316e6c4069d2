/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: an image message. The
 * server keeps no smaller copy, so the thumbnail address is the image's own.
 */
package com.easemob.chat;

import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

public class ImageMessageBody extends FileMessageBody {
    private String thumbnailUrl;
    private int width;
    private int height;

    /**
     * An image to send; its size is read from the file.
     */
    public ImageMessageBody(File imageFile) {
        super(imageFile.getAbsolutePath(), null);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    ImageMessageBody(String localUrl, String remoteUrl, String thumbnailUrl, int width, int height) {
        super(localUrl, remoteUrl);
        this.thumbnailUrl = thumbnailUrl;
        this.width = width;
        this.height = height;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        super.addUpload(fields, files);
        fields.put("width", String.valueOf(width));
        fields.put("height", String.valueOf(height));
    }

    @Override
    void sent(JSONObject stored) {
        super.sent(stored);
        thumbnailUrl = stored.getString("thumbUrl");
    }
}
