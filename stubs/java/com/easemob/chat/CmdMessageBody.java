/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a command message,
 * delivered as an event and never shown in a conversation.
 */
package com.easemob.chat;

import java.io.File;
import java.util.Map;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        fields.put("action", action);
    }
}
