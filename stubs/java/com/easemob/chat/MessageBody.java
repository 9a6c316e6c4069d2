/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the content of a
 * message, one subclass per kind.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

public abstract class MessageBody {

    /**
     * Adds this body's fields and files to the message's upload.
     */
    abstract void addUpload(Map<String, String> fields, Map<String, File> files);

    /**
     * Takes what the server stored for the sent message, such as the addresses of the files.
     */
    void sent(JSONObject stored) {
    }
}
