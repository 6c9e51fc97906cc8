/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private final byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.jpeg(bitmap);
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("imageData", imageData);
    }
}
