/*
 * Checks that captureImage and playStoped reach the engine. Standard output is captured during the
 * two calls and must show "capatureScene" with the path and "notifyMessage 1". The finally block
 * restores System.out so later tests print normally.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NativeTest extends AppTest {

    @Test
    public void captureImageAndPlayStopedReachTheEngine() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppActivity.captureImage("/sdcard/scene.png");
            AppActivity.playStoped();
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("capatureScene /sdcard/scene.png"));
        assertTrue(printed.toString().contains("notifyMessage 1"));
    }
}
