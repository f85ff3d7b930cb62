// Stand-in for RongCloud's RichContentMessage: a rich message's text content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
