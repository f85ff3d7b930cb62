// Stand-in for RongCloud IMLib's RongIMClient: the connect callback, the message listener, and the unread count of the messages it holds.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    // 没有 IM 服务器，替身不报连接错误
    public enum ErrorCode {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    // 没有 IM 服务器就收不到消息，未读的只有这里存着的
    private final List<Message> unreadMessages = new ArrayList<>();

    public int getTotalUnreadCount() {
        return unreadMessages.size();
    }
}
