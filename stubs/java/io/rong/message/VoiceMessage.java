// Stand-in for RongCloud's VoiceMessage: a voice message's uri.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

    private Uri uri;

    public Uri getUri() {
        return uri;
    }
}
