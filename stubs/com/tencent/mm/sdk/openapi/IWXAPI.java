/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
