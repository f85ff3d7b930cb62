// Stand-in for RongCloud IMLib's MessageContent: the base of a message's content, with the sender's attached user info.
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
