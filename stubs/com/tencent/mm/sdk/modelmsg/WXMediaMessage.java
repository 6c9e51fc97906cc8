/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    /** What a message carries: a web page or a picture. */
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        thumbData = jpeg(thumb);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putByteArray("thumbData", thumbData);
        if (mediaObject != null) {
            mediaObject.toBundle(bundle);
        }
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
