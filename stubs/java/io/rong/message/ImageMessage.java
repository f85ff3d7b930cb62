// Stand-in for RongCloud's ImageMessage: an image message's remote uri.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri remoteUri;

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
