/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a body with a file
 * (image, voice or video), kept on the device at the local URL and on the server at the remote one.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;

    FileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * The key that the remote file needs: none, the backend serves its files openly.
     */
    public String getSecret() {
        return "";
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        files.put("file", new File(localUrl));
    }

    @Override
    void sent(JSONObject stored) {
        remoteUrl = stored.getString("url");
    }
}
