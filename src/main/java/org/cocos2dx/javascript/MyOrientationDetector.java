/*
 * Listens to the device tilt sensor and switches the main activity between landscape and reverse
 * landscape. onOrientationChanged snaps the reported degrees to 0, 90, 180 or 270 only inside a
 * narrow window around each, and ignores readings that fall between the windows.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyOrientationDetector extends OrientationEventListener {

    public MyOrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    public MyOrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int rotation) {
        Log.i("MyOrientationDetector ", "onOrientationChanged:" + rotation);

        if (rotation == ORIENTATION_UNKNOWN) return; //设备平放时无法判断方向
        //设置横屏旋转的角度
        int rotation_angle = 0;
        // Bounds are exclusive: 95 maps to 90 and reverse landscape, while 10, 45 or 350 return
        // early and leave the orientation unchanged.
        if (((rotation > 350) || (rotation < 10))) {
            rotation_angle = 0;
        } else if ((rotation > 80) && (rotation < 100)) {
            rotation_angle = 90;
        } else if ((rotation > 170) && (rotation < 190)) {
            rotation_angle = 180;
        } else if ((rotation > 260) && (rotation < 280)) {
            rotation_angle = 270;
        } else {
            return;
        }

        //根据旋转角度切换横屏方向
        if (rotation_angle == 0) {
            // 0 and 270 both request normal landscape, and 90 and 180 both request reverse
            // landscape, so only two orientations are ever requested.
            AppActivity.myAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation_angle == 90) {
            AppActivity.myAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (rotation_angle == 180) {
            AppActivity.myAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (rotation_angle == 270) {
            AppActivity.myAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
