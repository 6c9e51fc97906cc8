/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public BaseResp(Bundle bundle) {
        errCode = bundle.getInt("errCode");
        transaction = bundle.getString("transaction");
    }
}
