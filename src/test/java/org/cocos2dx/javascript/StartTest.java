/*
 * Checks what starting AppActivity sets up: the static activity reference, the GL surface view,
 * keep-screen-on, the battery receiver and a signal listener that pausing turns off and resuming
 * turns back on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

public class StartTest extends AppTest {

    @Test
    public void startWiresTheViewAndListenersAndPauseResumeSwitchesThem() {
        assertSame(activity, AppActivity.myAppActivity);
        assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        AppActivity.strNetworkType = "";
        phone.setSignalStrength(new OldSignalStrength(12, -90));
        // With strNetworkType empty, the GSM asu decides the level, and 12 reads as great.
        assertEquals(AppActivity.NETLEVEL_STRENGTH_GREAT, AppActivity.getSingnalLevel());
        controller.pause();
        // While paused, the weaker reading of asu 4 is not taken up, so the level stays great.
        phone.setSignalStrength(new OldSignalStrength(4, -90));
        assertEquals(AppActivity.NETLEVEL_STRENGTH_GREAT, AppActivity.getSingnalLevel());
        controller.resume();
        phone.setSignalStrength(new OldSignalStrength(4, -90));
        // After resume the same reading is taken up and gives moderate.
        assertEquals(AppActivity.NETLEVEL_STRENGTH_MODERATE, AppActivity.getSingnalLevel());
    }
}
