package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The app's log of what the servers sent, kept in a file.
 */
public class ServerLogActivity {

    /**
     * Appends a line "time tag: text" to server_log.txt in the app's files.
     */
    public static synchronized void saveSpecialString2File(String tag, String text) {
        if (AppConfig.applicationContext == null) {
            return;
        }
        File file = new File(AppConfig.applicationContext.getFilesDir(), "server_log.txt");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write((System.currentTimeMillis() + " " + tag + ": " + text + "\n").getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
