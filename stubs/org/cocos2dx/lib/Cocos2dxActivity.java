/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not part of this project. It loads
 * the game's native library (stubs/native/cocos2djs.c here), shows the view that onCreateView()
 * makes, and runs GL-thread tasks at once, as there is no GL thread without the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    static {
        System.loadLibrary("cocos2djs");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
