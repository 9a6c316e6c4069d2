package com.example.administrator.vipguser.beans.chat;

import com.example.administrator.vipguser.beans.register.RegisterCounselor;

/**
 * The counsellor of a member's chat group, as /vcm/hx/getGroupMembers sends it.
 */
public class ConversationUserInfo extends RegisterCounselor {
}
