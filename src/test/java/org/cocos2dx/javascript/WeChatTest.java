/*
 * Checks the WeChat requests AppActivity sends and how WeChat's answers reach the game.
 * installWeChat clears the static AppActivity.api and installs a package com.tencent.mm. Each
 * request is expected to start an activity in that package, with the request in its extras.
 * answer() sends a bundle back by starting WXEntryActivity, which must finish and pass the result
 * on as a wxCallBack script.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zenmevex.xixi.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class WeChatTest extends AppTest {
    private ShadowApplication app;

    @Before
    public void installWeChat() {
        // api is static and outlives each activity, so it is cleared before every test.
        AppActivity.api = null;
        app = shadowOf(RuntimeEnvironment.getApplication());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private Bundle sentToWeChat() {
        Intent intent = app.getNextStartedActivity();
        // Fails unless the started intent targets the WeChat package, then returns its extras as
        // the request.
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent.getExtras();
    }

    @Test
    public void shareSendsThePageForTheSceneOnlyWhenWeChatIsInstalled() {
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        // With the package removed, share must start nothing.
        AppActivity.share("http://game/room", "Room", "Join", "1", "");
        assertNull(app.getNextStartedActivity());

        installWeChat();
        AppActivity.share("http://game/room", "Room", "Join", "2", "");
        Bundle req = sentToWeChat();
        assertEquals("http://game/room", req.getString("webpageUrl"));
        assertEquals("Room", req.getString("title"));
        assertEquals("Join", req.getString("description"));
        // The scene argument "2" is sent as the int 2.
        assertEquals(2, req.getInt("scene"));
        // With an empty last argument, the thumbnail is expected to be 48 pixels wide.
        assertEquals(48, BitmapFactory.decodeByteArray(req.getByteArray("thumbData"), 0, req.getByteArray("thumbData").length).getWidth());
    }

    @Test
    public void share2SendsThePictureWithA150PixelThumbnail() throws Exception {
        File picture = new File(activity.getFilesDir(), "table.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.share2("1", picture.getPath());
        Bundle req = sentToWeChat();
        assertEquals(1, req.getInt("scene"));
        byte[] image = req.getByteArray("imageData");
        byte[] thumb = req.getByteArray("thumbData");
        // The 400 x 300 picture is sent at full size, while its thumbnail is 150 pixels high.
        assertEquals(400, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getHeight());
    }

    @Test
    public void loginAndWeChatsAnswersReachTheGame() throws Exception {
        AppActivity.login("", "");
        Bundle req = sentToWeChat();
        assertEquals("snsapi_userinfo", req.getString("scope"));
        // login is expected to ask for the snsapi_userinfo scope, with a transaction id that
        // starts with login_.
        assertTrue(req.getString("transaction").startsWith("login_"));

        // The request bundle is reused as the answer, so its transaction keeps the login_ prefix.
        // The added code is expected back as the third wxCallBack argument.
        req.putString("code", "CODE7");
        assertTrue(answer(req).isFinishing());
        assertEquals("wxCallBack(\"login\",\"0\",\"CODE7\")", awaitScript("wxCallBack(\"login\""));
        // After the answer, wxState and wxCode report its state 0 and its code.
        assertEquals(0, AppActivity.wxState("", ""));
        assertEquals("CODE7", AppActivity.wxCode("", ""));

        req.putInt("errCode", -2);
        answer(req);
        // With errCode -2 the state is "-2" and the code is empty.
        assertTrue(scripts().contains("wxCallBack(\"login\",\"-2\",\"\")"));

        AppActivity.share("http://game/room", "Room", "Join", "0", "");
        Bundle share = sentToWeChat();
        share.putInt("errCode", -4);
        answer(share);
        // A share answer carries no code, so the third argument is the text null.
        assertEquals("wxCallBack(\"share\",\"-4\",\"null\")", awaitScript("wxCallBack(\"share\""));
    }

    /** WeChat starts WXEntryActivity with its answer. */
    private WXEntryActivity answer(Bundle answer) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(activity, WXEntryActivity.class).putExtras(answer)).setup().get();
        // Idling the main looper runs the handler messages queued by WXEntryActivity before the
        // caller checks the scripts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return entry;
    }
}
