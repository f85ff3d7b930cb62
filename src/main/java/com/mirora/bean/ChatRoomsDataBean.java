/*
 * Chat hall data: a status string plus a list of rooms, each with a room id, a name and an image.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 聊天室大厅的聊天室列表
 */
public class ChatRoomsDataBean {

    private String status;
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String roomId;
        private String name;// 前两个字是城市
        private String imgUrl;

        public String getRoomId() {
            return roomId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
