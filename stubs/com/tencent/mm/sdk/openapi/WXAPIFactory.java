/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry here serves: only the
 * members that this app calls. Requests go to the WeChat app as Intent extras, and its answers come
 * back the same way (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Passes requests to the WeChat app as Intent extras and turns returned extras into a response for
 * the handler.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored in this stub, whereas the WeChat SDK uses it to check the
     * installed app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle bundle = new Bundle();
                bundle.putString("appId", registeredAppId != null ? registeredAppId : appId);
                req.toBundle(bundle);
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return false;
                }
                handler.onResp(bundle.getInt("type") == SendAuth.TYPE
                        ? new SendAuth.Resp(bundle) : new BaseResp(bundle));
                return true;
            }
        };
    }
}
