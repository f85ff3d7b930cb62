// Stand-in for RongCloud IMLib's Message: a message's content, sent status and sender, passed between screens as a Parcelable.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    /**
     * RongCloud's SentStatus also has states such as SENDING and RECEIVED; this stub has just
     * these two, and its public constructor always gives SENT.
     */
    public enum SentStatus {
        SENT, FAILED
    }

    private final MessageContent content;
    private final SentStatus sentStatus;
    private String senderUserId;

    public Message(MessageContent content) {
        this(content, SentStatus.SENT);
    }

    private Message(MessageContent content, SentStatus sentStatus) {
        this.content = content;
        this.sentStatus = sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 界面间传递的只有位置消息（LocationMessage 可打包）
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((Parcelable) content, flags);
        dest.writeString(sentStatus.name());
        dest.writeString(senderUserId);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            MessageContent content = (MessageContent) in.readParcelable(MessageContent.class.getClassLoader());
            Message message = new Message(content, SentStatus.valueOf(in.readString()));
            message.senderUserId = in.readString();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
