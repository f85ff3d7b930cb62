/*
 * Holds one list response as a status string and a list of DataEntity records, each with int ids,
 * title, detail and type text, a create time and several int flags. Values pass straight through
 * the setters and getters with no checks or copies, and both classes implement Serializable.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class MyMsgListBean  implements Serializable {

    private String status;

    /**
     * Null until setData runs; getData returns this same reference.
     */
    private List<DataEntity> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        /**
         * id, actionId, helpId, reciveUser and publicMsgId are ints that default to 0, so an id
         * that was never set reads as 0.
         */
        private int id;
        private int actionId;
        private int helpId;
        private String msgDetail;
        private String title;
        private String type;
        private String createTime;
        /**
         * The property derived from setReciveUser/getReciveUser is reciveUser as spelled; renaming
         * the accessors changes it.
         */
        private int reciveUser;
        private int readStatus;
        private int publicMsgId;
        //是否可以跳转
        private int hasButton;

        /**
         * isSelf, like hasButton and readStatus, is an int rather than a boolean, so the setter
         * stores any int it receives, not only 0 or 1.
         */
        private int isSelf;

        /**
         * These accessors come before the remaining fields' setters, but member order has no
         * effect; each pair reads and writes only its own field.
         */
        public int getHasButton() {
            return hasButton;
        }

        public void setHasButton(int hasButton) {
            this.hasButton = hasButton;
        }

        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public void setHelpId(int helpId) {
            this.helpId = helpId;
        }

        public void setMsgDetail(String msgDetail) {
            this.msgDetail = msgDetail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setReciveUser(int reciveUser) {
            this.reciveUser = reciveUser;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public void setPublicMsgId(int publicMsgId) {
            this.publicMsgId = publicMsgId;
        }

        public int getId() {
            return id;
        }

        public int getActionId() {
            return actionId;
        }

        public int getHelpId() {
            return helpId;
        }

        public String getMsgDetail() {
            return msgDetail;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReciveUser() {
            return reciveUser;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public int getPublicMsgId() {
            return publicMsgId;
        }
    }
}
