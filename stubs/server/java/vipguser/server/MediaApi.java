// Part of the stand-in for the app's backend (vipguser): the music and image library.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The library the app's music and photo pickers page through. The data, in seed.json:
 * <ul>
 * <li>musicTypes: {id, title (the section), musicType (the type's name)}.</li>
 * <li>music: {id, musicType (a musicTypes id), fileName, attachUrl}.</li>
 * <li>images: {id, type ("389" static, "388" moving), attachUrl}.</li>
 * </ul>
 * An attachUrl is a path on this server ("/static/..."); answers make it absolute.
 */
class MediaApi {

    static void register(StubServer s) {
        final Store store = s.store();

        // The sections in seed order, each with its types and how many pieces each type holds.
        s.on("/vcm/attachStock/queryMusicListByType", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONArray sections = new JSONArray();
                JSONObject section = null;
                for (JSONObject type : store.list("musicTypes")) {
                    if (section == null || !section.getString("title").equals(type.getString("title"))) {
                        section = new JSONObject(true);
                        section.put("title", type.getString("title"));
                        section.put("list", new JSONArray());
                        sections.add(section);
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", type.getString("id"));
                    item.put("musicType", type.getString("musicType"));
                    item.put("amount", String.valueOf(piecesOf(store, type.getString("id")).size()));
                    section.getJSONArray("list").add(item);
                }
                return sections;
            }
        });

        // One page of a type's music.
        s.on("/vcm/attachStock/pagingMusicsByType", new Handler() {
            @Override
            public Object handle(Req r) {
                String typeId = r.param("musicType", "");
                if (store.find("musicTypes", "id", typeId) == null) {
                    throw new ApiException("没有这个音乐类型");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject piece : piecesOf(store, typeId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("attachId", piece.getString("id"));
                    row.put("fileName", piece.getString("fileName"));
                    row.put("attachUrl", r.baseUrl() + piece.getString("attachUrl"));
                    rows.add(row);
                }
                return r.page(rows, "rows", "page");
            }
        });

        // One page of the images of a type.
        s.on("/vcm/attachStock/pagingImgListByType", new Handler() {
            @Override
            public Object handle(Req r) {
                String type = r.param("type", "");
                if (type.isEmpty()) {
                    throw new ApiException("缺少图片类型");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject image : store.list("images")) {
                    if (type.equals(image.getString("type"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("attachId", image.getString("id"));
                        row.put("attachUrl", r.baseUrl() + image.getString("attachUrl"));
                        rows.add(row);
                    }
                }
                return r.page(rows, "rows", "page");
            }
        });
    }

    private static List<JSONObject> piecesOf(Store store, String typeId) {
        List<JSONObject> pieces = new ArrayList<JSONObject>();
        for (JSONObject piece : store.list("music")) {
            if (typeId.equals(piece.getString("musicType"))) {
                pieces.add(piece);
            }
        }
        return pieces;
    }
}
