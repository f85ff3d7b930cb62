/*
 * Holds one occupant contact's name and phone number as a mutable pair. Implementing Serializable
 * lets the whole object be written out wherever Java serialization is required.
 */
package com.mirora.bean;

import java.io.Serializable;

/**
 * 入住人（填写订单时的联系人）
 */
public class LinkPeopleBean implements Serializable {

    private String linkName;
    private String linkPhoneNum;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkPhoneNum() {
        return linkPhoneNum;
    }

    public void setLinkPhoneNum(String linkPhoneNum) {
        this.linkPhoneNum = linkPhoneNum;
    }
}
