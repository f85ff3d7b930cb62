/*
 * Models a nested record: a top-level status string and one DataEntity, which in turn carries two
 * lists of smaller entities, RequestedEntity and HelperEntity. Data goes in only through setters
 * and comes out through getters, and no method validates, copies or derives anything. Primitive
 * fields default to 0 and object fields to null until set, so a reader cannot tell an unset int
 * from a stored 0. The lists are stored and returned by reference, so changes made through a
 * getter's result show up in the bean.
 */
package com.mirora.bean;

import java.util.List;

public class QueryHelperByOwnerBean {

    /**
     * This top-level status is a String, while DataEntity.status and RequestedEntity.status are
     * ints. The three are separate fields, and setting one leaves the others untouched.
     */
    private String status;
    private DataEntity data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static, so it can be constructed and filled on its own before being attached with setData.
     * Its id, userid and creditperson are independent ints, and no relation between them is
     * enforced.
     */
    public static class DataEntity {

        private int id;
        private String userhead;
        private int sex;
        private int status;
        private String roomno;
        private String nickname;
        private String context;
        private int userid;
        private String storename;
        private String remark;
        private String stoptime;
        private int creditperson;
        /**
         * Both lists stay null until setRequested or setHelper is called, so iterating over
         * getRequested() or getHelper() without a null check throws NullPointerException. An empty
         * list and an unset list are different states.
         */
        private List<RequestedEntity> requested;
        private List<HelperEntity> helper;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setRoomno(String roomno) {
            this.roomno = roomno;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public void setStoptime(String stoptime) {
            this.stoptime = stoptime;
        }

        public void setCreditperson(int creditperson) {
            this.creditperson = creditperson;
        }

        /**
         * Keeps the caller's list object itself, not a copy, so later additions or removals on
         * that list change what getRequested returns.
         */
        public void setRequested(List<RequestedEntity> requested) {
            this.requested = requested;
        }

        public void setHelper(List<HelperEntity> helper) {
            this.helper = helper;
        }

        public int getId() {
            return id;
        }

        public String getUserhead() {
            return userhead;
        }

        public int getSex() {
            return sex;
        }

        public int getStatus() {
            return status;
        }

        public String getRoomno() {
            return roomno;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContext() {
            return context;
        }

        public int getUserid() {
            return userid;
        }

        public String getStorename() {
            return storename;
        }

        public String getStoptime() {
            return stoptime;
        }

        public int getCreditperson() {
            return creditperson;
        }

        public List<RequestedEntity> getRequested() {
            return requested;
        }

        public List<HelperEntity> getHelper() {
            return helper;
        }

        /**
         * Each entry has its own id, status and sex ints, separate from the enclosing DataEntity's
         * fields of the same names. Phone is a String, so leading zeros or symbols are kept
         * exactly as given.
         */
        public static class RequestedEntity {

            private int id;
            private String phone;
            private int sex;
            private String userhead;
            private int status;
            private String nickname;

            public void setId(int id) {
                this.id = id;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setUserhead(String userhead) {
                this.userhead = userhead;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public int getSex() {
                return sex;
            }

            public String getUserhead() {
                return userhead;
            }

            public int getStatus() {
                return status;
            }

            public String getNickname() {
                return nickname;
            }
        }

        /**
         * Holds both userid and helpid as ints with no check that either is set. Because both
         * default to 0, an entry whose setters were never called reads as having ids of 0.
         */
        public static class HelperEntity {

            private int userid;
            private int helpid;
            private String userhead;
            private String nickname;
            private int sex;

            public void setUserhead(String userhead) {
                this.userhead = userhead;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setHelpid(int helpid) {
                this.helpid = helpid;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getUserhead() {
                return userhead;
            }

            public int getSex() {
                return sex;
            }

            public int getHelpid() {
                return helpid;
            }

            public String getNickname() {
                return nickname;
            }

            public int getUserid() {
                return userid;
            }
        }
    }
}
