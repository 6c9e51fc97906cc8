/*
 * Stand-in for the Cocos2d-x engine's bridge to the game's scripts. The engine runs each script in
 * its JavaScript engine; this one logs it under TAG, so that a run or a test reads what the game
 * was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
