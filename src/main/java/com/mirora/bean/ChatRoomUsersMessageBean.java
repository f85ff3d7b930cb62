/*
 * Member list of a chat room, with user id, nickname and avatar for each member. Both classes are
 * Serializable, so the list can be put into an Intent or a Bundle.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员列表
 */
public class ChatRoomUsersMessageBean implements Serializable {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private int userid;
        private String nickname;
        private String userhead;

        public int getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserhead() {
            return userhead;
        }
    }
}
