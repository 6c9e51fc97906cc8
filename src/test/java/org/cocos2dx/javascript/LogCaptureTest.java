/*
 * Checks that enableRemoveLog keeps only this process's log lines in xixi_log.txt under external
 * storage. The pid is set to 4321, and the log source named by the LOGCAT_FILE environment
 * variable gets one line from pid 14321 and one from 4321. A bare match on the digits would
 * therefore keep both lines.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class LogCaptureTest extends AppTest {

    @Test
    public void enableRemoveLogKeepsThisProcessesLines() throws Exception {
        ShadowProcess.setPid(4321);
        String mine = "12-16 14:40:27.123 I/cocos2dx( 4321): mine";
        String other = "12-16 14:40:27.124 I/cocos2dx(14321): other";
        Files.write(new File(System.getenv("LOGCAT_FILE")).toPath(),
                (other + "\n" + mine + "\n").getBytes(StandardCharsets.UTF_8));
        File log = new File(Environment.getExternalStorageDirectory(), "xixi_log.txt");
        AppActivity.enableRemoveLog();
        String kept = "";
        // The copy arrives asynchronously, so the file is polled every 10 ms for up to ten seconds
        // until the wanted line appears.
        for (int i = 0; i < 1000 && !kept.contains(mine); i++) {
            Thread.sleep(10);
            kept = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(kept.contains(mine));
        assertFalse(kept.contains(other));
    }
}
