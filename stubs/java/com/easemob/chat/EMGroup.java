/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a chat group and the
 * chat ids of its members.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final List<String> members = new ArrayList<String>();

    /**
     * A group as the server answers it: {groupId, groupName, members}.
     */
    EMGroup(JSONObject o) {
        groupId = o.getString("groupId");
        groupName = o.getString("groupName");
        JSONArray list = o.getJSONArray("members");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                members.add(list.getString(i));
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return members;
    }
}
