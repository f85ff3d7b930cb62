// Stand-in for RongCloud IMKit's RongIM: resolves an IM token to its user, keeps a user-info cache (asking the app's UserInfoProvider for users it lacks), opens the app's conversation screens, and keeps the messages sent in each conversation on this device.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * No method here takes or calls this listener or OnSendMessageListener, so neither ever fires,
     * though RongCloud calls them as unread counts change and messages are sent.
     */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    // 会话里发送位置时，由它取位置并回调
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean isCacheUserInfo;
    static LocationProvider locationProvider;

    private final RongIMClient rongIMClient = new RongIMClient();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    // 用户打开过的会话，最近打开的在前；每个是 rong://<包名>/conversation/<类型>?targetId=…&title=…
    final List<Uri> conversations = new ArrayList<>();
    // 本机在各会话里发出的消息，键是 <类型>/<targetId>
    private final Map<String, List<Message>> messages = new HashMap<>();
    // 正显示着的会话部分：用户信息或消息变了就重新显示
    final List<ConversationView> shownViews = new ArrayList<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // 后端发的 token 形如 "<userId>:<UUID>"，连接成功时回调 userId
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        // No server check, unlike RongCloud: a token succeeds when the part after its last colon
        // is a UUID in canonical form, e.g. "u1:<uuid>" gives u1; otherwise onTokenIncorrect.
        final String userId = userIdOf(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    private static String userIdOf(String token) {
        int colon = token == null ? -1 : token.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        String uuid = token.substring(colon + 1);
        try {
            if (!UUID.fromString(uuid).toString().equalsIgnoreCase(uuid)) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return token.substring(0, colon);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongIM.userInfoProvider = provider;
        RongIM.isCacheUserInfo = isCacheUserInfo;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public RongIMClient getRongIMClient() {
        return rongIMClient;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
            showAgain();
        }
    }

    // 用户信息：缓存里没有就问应用登记的 UserInfoProvider，它也可以稍后用 refreshUserInfoCache 补上
    UserInfo userInfoOf(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && isCacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        if (!messages.containsKey(key)) {
            messages.put(key, new ArrayList<Message>());
        }
        return messages.get(key);
    }

    // 没有 IM 服务器：发出的消息只记在本机的这个会话里，发送者是当前用户
    void send(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = new Message(content);
        message.setSenderUserId(currentUserInfo == null ? null : currentUserInfo.getUserId());
        messagesOf(type, targetId).add(message);
        showAgain();
    }

    private void showAgain() {
        for (ConversationView view : new ArrayList<>(shownViews)) {
            view.show();
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        // Stored only: no message here carries the sender's user info, whereas RongCloud attaches
        // the current user's info to sent messages when this is on.
        messageAttachedUserInfo = attached;
    }

    // 打开 rong://<包名>/conversation/<类型>?targetId=…&title=…
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        conversations.remove(uri);
        conversations.add(0, uri);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    // 打开 rong://<包名>/conversationlist（ConversationListActivity）
    public void startConversationList(Context context) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversationlist");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
