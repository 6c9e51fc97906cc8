/*
 * Receives WeChat SDK callbacks for login and share requests and passes their outcome to the
 * game's main activity. Both onCreate and onNewIntent hand the incoming intent to the shared
 * IWXAPI held statically on AppActivity, which calls back onResp here. onResp turns the error code
 * into a state string, picks login or share from the transaction text, and posts message 7 with a
 * MsgObj to AppActivity's handler.
 */
package com.zenmevex.xixi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MsgObj;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
    //判断当前版本是否支持微信朋友圈分享
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	private IWXAPI api;
	private Button gotoBtn, regBtn, launchBtn, checkBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivity.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery when this activity instance
		// is reused.
		setIntent(intent);
		AppActivity.api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
        String code = "";
        Log.d("WXEntryActity", "c###################resp.errCode:" + resp.transaction + ",resp.errCode:" + resp.errCode);
        String type = resp.transaction;
        // state stays "0" only for ERR_OK; every other code, including cancel and denial, is sent
        // as its decimal string.
        String state = "0";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// only a login response carries an auth code
			if(type != null && type.indexOf("share") == -1 && type.indexOf("login") != -1){
                code = ((SendAuth.Resp) resp).code;
            }
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			state = "" + resp.errCode;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			state = "" + resp.errCode;
			break;
		default:
			state = "" + resp.errCode;
			break;
		}
        // Share is tested first, so a transaction containing both "share" and "login" is reported
        // as a share; a null or unmatched transaction sends nothing and does not finish the
        // activity.
        if(type != null && type.indexOf("share") != -1){
            MsgObj mMsg = new MsgObj();
            mMsg.key = "share";
            mMsg.state = state;
            Message msg = AppActivity.myAppActivity.mHandler
                    .obtainMessage(7, mMsg);
            AppActivity.myAppActivity.mHandler.sendMessage(msg);
            finish();
        }else if(type != null && type.indexOf("login") != -1){
            // For login, the raw error code and the auth code are also stored in AppActivity's
            // static fields; on any failure code stays empty.
            AppActivity.wx_State = resp.errCode;
            AppActivity.wx_Code = code;
            MsgObj mMsg = new MsgObj();
            mMsg.key = "login";
            mMsg.state = state;
            mMsg.value = code;
            Message msg = AppActivity.myAppActivity.mHandler
                    .obtainMessage(7, mMsg);
            AppActivity.myAppActivity.mHandler.sendMessage(msg);
            finish();
        }
	}

}
