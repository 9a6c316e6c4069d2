/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a text message.
 */
package com.easemob.chat;

import java.io.File;
import java.util.Map;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        fields.put("text", message);
    }
}
