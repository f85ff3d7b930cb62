/*
 * Wraps a list of saved contacts, each with an id, a name, a phone number and a selection flag.
 * The list and the ids have only getters, so they are filled by reflection, while name, phone and
 * select can be changed in place.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 常用联系人列表
 */
public class LinkPeopleListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String phone;
        /**
         * Starts false by default, and setSelect toggles one entry without affecting the others.
         */
        private boolean select;// 是否选中

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
