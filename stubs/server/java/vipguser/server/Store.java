// Part of the stand-in for the app's backend (vipguser): the in-memory data, seeded from /seed.json.
package vipguser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Named collections of JSON objects. Changes stay in memory. */
public class Store {

    private final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();
    private long lastId = 1000;

    /** Reads the class path resource /seed.json: {"collection": [ {...}, ... ], ...}. */
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        JSONObject root;
        try {
            root = JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        Store store = new Store();
        for (String name : root.keySet()) {
            JSONArray array = root.getJSONArray(name);
            List<JSONObject> list = store.list(name);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(item);
                String id = item.getString("id");
                if (id != null && id.matches("\\d{1,18}")) {
                    store.lastId = Math.max(store.lastId, Long.parseLong(id));
                }
            }
        }
        return store;
    }

    /** The collection's live list, created empty when absent. */
    public synchronized List<JSONObject> list(String collection) {
        List<JSONObject> list = collections.get(collection);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            collections.put(collection, list);
        }
        return list;
    }

    /** The first item whose field equals value, or null. */
    public synchronized JSONObject find(String collection, String field, String value) {
        for (JSONObject item : list(collection)) {
            String v = item.getString(field);
            if (v != null && v.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A fresh numeric id, above every numeric id in the seed. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }
}
