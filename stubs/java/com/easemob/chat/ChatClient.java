/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the stand-in's own
 * HTTP link to the backend that holds the chat accounts, groups and messages (EMChat.setServerUrl).
 * Answers are the backend's envelope {"code", "message", "data"}; code "0" is success.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.exceptions.EaseMobException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every call here is a plain HTTP request to the address kept by EMChat, unlike the EaseMob SDK,
 * which keeps its own connection to its chat service.
 */
final class ChatClient {
    /**
     * The stand-in's own error codes: the server can't be reached, or it refused the call.
     */
    static final int ERROR_UNREACHABLE = -1003;
    static final int ERROR_REFUSED = -1005;

    private volatile String cookie;

    Object get(String path, Map<String, String> params) throws EaseMobException {
        String query = encode(params);
        return call(path + (query.isEmpty() ? "" : "?" + query), null, null, null);
    }

    Object post(String path, Map<String, String> fields) throws EaseMobException {
        return call(path, "application/x-www-form-urlencoded; charset=UTF-8", null, fields);
    }

    /**
     * A multipart/form-data post of the fields and the files.
     */
    Object postFiles(String path, Map<String, String> fields, Map<String, File> files) throws EaseMobException {
        return call(path, null, files, fields);
    }

    /**
     * Forgets the session, as at logout.
     */
    void reset() {
        cookie = null;
    }

    /**
     * Fetches url into the file.
     */
    void download(String url, File target) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        try {
            if (c.getResponseCode() != 200) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            File part = new File(target.getPath() + ".part");
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Can't write " + target);
            }
        } finally {
            c.disconnect();
        }
    }

    private Object call(String path, String formType, Map<String, File> files, Map<String, String> fields)
            throws EaseMobException {
        String server = EMChat.getInstance().getServerUrl();
        if (server == null) {
            throw new EaseMobException(ERROR_UNREACHABLE, "No chat server address");
        }
        String body;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            try {
                if (fields != null) {
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    if (formType != null) {
                        c.setRequestProperty("Content-Type", formType);
                        OutputStream out = c.getOutputStream();
                        out.write(encode(fields).getBytes("UTF-8"));
                        out.close();
                    } else {
                        writeMultipart(c, fields, files);
                    }
                }
                keepCookie(c.getHeaderFields());
                InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    copy(in, bytes);
                    in.close();
                }
                body = bytes.toString("UTF-8");
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new EaseMobException(ERROR_UNREACHABLE, "Can't reach the chat server: " + e.getMessage());
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(body);
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope == null) {
            throw new EaseMobException(ERROR_REFUSED, "The chat server answered no JSON");
        }
        if (!"0".equals(envelope.getString("code"))) {
            throw new EaseMobException(ERROR_REFUSED, envelope.getString("message"));
        }
        return envelope.get("data");
    }

    private void writeMultipart(HttpURLConnection c, Map<String, String> fields, Map<String, File> files)
            throws IOException {
        String boundary = "----chat" + UUID.randomUUID().toString().replace("-", "");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(field.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Keeps the session cookie of an answer (header names in any case).
     */
    private void keepCookie(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase("Set-Cookie")) {
                for (String value : header.getValue()) {
                    if (value.startsWith("JSESSIONID=")) {
                        int end = value.indexOf(';');
                        cookie = end < 0 ? value : value.substring(0, end);
                    }
                }
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (s.length() > 0) {
                    s.append('&');
                }
                s.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return s.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
