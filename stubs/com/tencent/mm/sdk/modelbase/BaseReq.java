/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("transaction", transaction);
    }
}
