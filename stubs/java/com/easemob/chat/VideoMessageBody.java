/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a video message with
 * its thumbnail image, its length in seconds and its size in bytes.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Adds a video's upload parts to the parent's: the local thumbnail as file "thumb" when it exists,
 * plus length and fileSize fields; sent() then takes thumbnailUrl from the stored "thumbUrl".
 */
public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private String thumbnailUrl;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        this(videoFile.getAbsolutePath(), null, localThumb, null, length, fileLength);
    }

    VideoMessageBody(String localUrl, String remoteUrl, String localThumb, String thumbnailUrl, int length,
                     long fileLength) {
        super(localUrl, remoteUrl);
        this.localThumb = localThumb;
        this.thumbnailUrl = thumbnailUrl;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        super.addUpload(fields, files);
        File thumb = localThumb == null ? null : new File(localThumb);
        if (thumb != null && thumb.isFile()) {
            files.put("thumb", thumb);
        }
        fields.put("length", String.valueOf(length));
        fields.put("fileSize", String.valueOf(fileLength));
    }

    @Override
    void sent(JSONObject stored) {
        super.sent(stored);
        thumbnailUrl = stored.getString("thumbUrl");
    }
}
