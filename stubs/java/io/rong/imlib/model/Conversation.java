// Stand-in for RongCloud IMLib's Conversation: the conversation types the code uses.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM, GROUP
    }
}
