/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a voice message of a
 * length in seconds.
 */
package com.easemob.chat;

import java.io.File;
import java.util.Map;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this(voiceFile.getAbsolutePath(), null, length);
    }

    VoiceMessageBody(String localUrl, String remoteUrl, int length) {
        super(localUrl, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        super.addUpload(fields, files);
        fields.put("length", String.valueOf(length));
    }
}
