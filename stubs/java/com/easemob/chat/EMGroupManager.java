/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the signed-in user's
 * groups, held in memory. They come with the login; the server answers for one group on request.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * The groups are already in memory since the login answer brought them: nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * The group as the server has it now; throws when it can't be had or the user is not a member.
     */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        Object data = EMChatManager.getInstance().client.get("/chat/group",
                Collections.singletonMap("group", groupId == null ? "" : groupId));
        return new EMGroup((JSONObject) data);
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    /**
     * Replaces the held groups with those of a login answer.
     */
    synchronized void setGroups(JSONArray list) {
        groups.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            createOrUpdateLocalGroup(new EMGroup(list.getJSONObject(i)));
        }
    }

    synchronized List<EMGroup> groups() {
        return new ArrayList<EMGroup>(groups.values());
    }
}
