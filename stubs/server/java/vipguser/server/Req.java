// Part of the stand-in for the app's backend (vipguser): one request as a handler sees it.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The merged parameters (query string, form body, multipart text fields), the uploaded files,
 * the path tail after a prefix route, and the session.
 */
public class Req {

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] BLANK_LINE = {'\r', '\n', '\r', '\n'};

    private final StubServer server;
    private final String tail;
    private final Map<String, Object> session;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> fileNames = new HashMap<String, String>();
    private final List<Object[]> fileParts = new ArrayList<Object[]>();

    Req(StubServer server, HttpExchange ex, String tail, Map<String, Object> session) throws IOException {
        this.server = server;
        this.tail = tail;
        this.session = session;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type));
        } else if (type == null || lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String dflt) {
        String v = params.get(name);
        return v == null ? dflt : v;
    }

    /** The parameter as an int; dflt when absent or empty. */
    public int intParam(String name, int dflt) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("Bad number for " + name + ": " + v);
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** Uploaded files by field name. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The file name the client gave for that field, or null. */
    public String fileName(String field) {
        return fileNames.get(field);
    }

    /** Stores the field's file and returns the absolute URL it is served at; null when no such file. */
    public String saveUpload(String field) throws IOException {
        byte[] data = files.get(field);
        return data == null ? null : server.saveUpload(data, fileNames.get(field));
    }

    /** Stores every file sent under the field (a field may repeat) and returns their URLs in order. */
    public List<String> saveUploads(String field) throws IOException {
        List<String> urls = new ArrayList<String>();
        for (Object[] part : fileParts) {
            if (part[0].equals(field)) {
                urls.add(server.saveUpload((byte[]) part[1], (String) part[2]));
            }
        }
        return urls;
    }

    /** The rest of the path after a route ending in "/" ("" for an exact route). */
    public String tail() {
        return tail;
    }

    public Map<String, Object> session() {
        return session;
    }

    /** The session's "userId", or null when not logged in. */
    public String sessionUserId() {
        Object id = session.get("userId");
        return id == null ? null : id.toString();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** One page of all, read from the given parameter names (defaults: page size 10, page 1). */
    public JSONObject page(List<?> all, String pageSizeParam, String pageParam) {
        return page(all, intParam(pageSizeParam, 10), intParam(pageParam, 1));
    }

    /** {"rows": the items of page (1-based), "total": all.size()}; out of range gives empty rows. */
    public static JSONObject page(List<?> all, int pageSize, int page) {
        List<Object> rows = new ArrayList<Object>();
        if (pageSize > 0 && page > 0) {
            long from = (long) (page - 1) * pageSize;
            for (long i = from; i < all.size() && i < from + pageSize; i++) {
                rows.add(all.get((int) i));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("rows", new JSONArray(rows));
        result.put("total", all.size());
        return result;
    }

    private void parseForm(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String boundary(String contentType) throws IOException {
        Matcher m = Pattern.compile("(?i);\\s*boundary=(\"([^\"]*)\"|[^;\\s]*)").matcher(contentType);
        if (!m.find()) {
            throw new IOException("multipart without boundary");
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** Splits a multipart/form-data body into text fields and files (binary-safe). */
    private void parseMultipart(byte[] body, String boundary) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int after = pos + delimiter.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                return; // closing delimiter
            }
            int lineEnd = indexOf(body, CRLF, after);
            if (lineEnd < 0) {
                break;
            }
            int headStart = lineEnd + 2;
            int headEnd = startsWith(body, CRLF, headStart) ? headStart : indexOf(body, BLANK_LINE, headStart);
            if (headEnd < 0) {
                break;
            }
            int dataStart = headEnd + (headEnd == headStart ? 2 : 4);
            int next = indexOf(body, nextDelimiter, dataStart);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = new byte[next - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            addPart(headers, data);
            pos = next + 2;
        }
        throw new IOException("truncated multipart body");
    }

    private void addPart(String headers, byte[] data) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                String disposition = line.substring(line.indexOf(':') + 1);
                String name = attribute(disposition, "name");
                String fileName = attribute(disposition, "filename");
                if (name == null) {
                    return;
                }
                if (fileName == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                    fileParts.add(new Object[]{name, data, fileName});
                }
                return;
            }
        }
    }

    private static String attribute(String disposition, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))").matcher(disposition);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static boolean startsWith(byte[] data, byte[] part, int from) {
        if (from + part.length > data.length) {
            return false;
        }
        for (int j = 0; j < part.length; j++) {
            if (data[from + j] != part[j]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i + part.length <= data.length; i++) {
            if (startsWith(data, part, i)) {
                return i;
            }
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
