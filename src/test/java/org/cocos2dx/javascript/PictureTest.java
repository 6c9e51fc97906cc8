/*
 * Checks the picture features: picking and cropping a gallery photo, cutting a round avatar, and
 * saving a picture to a given path or to external storage. Each case builds its input with
 * picture(), whose green centred square and red margins show by colour whether a crop kept the
 * right part. Results are checked by decoding the files written and, for the pick, the path the
 * game was told.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PictureTest extends AppTest {

    /** A w x h picture, green in its centred square and red beside it. */
    private File picture(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The green square runs from (w - side) / 2 up to (w + side) / 2 on each axis; for 600 x
        // 400 that is x 100 to 499 and y 0 to 399.
        int side = Math.min(w, h);
        for (int x = (w - side) / 2; x < (w + side) / 2; x++) {
            for (int y = (h - side) / 2; y < (h + side) / 2; y++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPickedPhotoIsCroppedToItsCentredSquare() throws Exception {
        AppActivity.showPhoto();
        // showPhoto is expected to start an ACTION_PICK for images "for result", and the test
        // captures that request instead of opening a gallery.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.fromFile(picture("picked.png", 600, 400));
        // A cancelled result must tell the game nothing. The OK result that follows carries the
        // same file URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertTrue(scripts().isEmpty());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String script = awaitScript("photoCallBack(\"");
        // The path is cut out of the script by dropping the 15-character prefix photoCallBack("
        // and the closing quote and bracket.
        Bitmap cropped = BitmapFactory.decodeFile(script.substring(15, script.length() - 2));
        // The 600 x 400 picture crops to 400 x 400 and is scaled down to 300 x 300. Green pixels
        // near two opposite corners show that no red margin was kept.
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(1, 1));
        assertEquals(Color.GREEN, cropped.getPixel(298, 298));
    }

    @Test
    public void cutPhotoMakesARoundAvatar() throws Exception {
        File avatar = new File(activity.getFilesDir(), "avatar.png");
        File face = picture("face.png", 100, 100);
        // The argument "20" is expected to give a 40 x 40 avatar that is green at its centre and
        // fully transparent in the corners outside the circle.
        AppActivity.cutPhoto(face.getPath(), "20", avatar.getPath());
        Bitmap round = BitmapFactory.decodeFile(avatar.getPath());
        assertEquals(40, round.getWidth());
        assertEquals(40, round.getHeight());
        assertEquals(Color.GREEN, round.getPixel(20, 20));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 39)));

        // A picture of over 1 MB is read whole: noise in its top rows, green below.
        Bitmap big = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.GREEN);
        // Opaque random noise compresses poorly, which pushes the PNG past 1 MB. Seed 7 makes the
        // file the same on every run.
        int[] noise = new Random(7).ints(1200 * 300).map(c -> c | 0xff000000).toArray();
        big.setPixels(noise, 0, 1200, 0, 0, 1200, 300);
        File bigFile = new File(activity.getFilesDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(bigFile)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(bigFile.length() > 1024 * 1024);
        AppActivity.cutPhoto(bigFile.getPath(), "20", avatar.getPath());
        // The avatar's centre comes from row 600 of the picture, which lies below the 300 noise
        // rows.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(avatar.getPath()).getPixel(20, 20));

        // A target that cannot be opened saves nothing, and the game goes on.
        File lost = new File(activity.getFilesDir(), "no/such/avatar.png");
        AppActivity.cutPhoto(face.getPath(), "20", lost.getPath());
        // The target's parent folders do not exist, so the write cannot open. The call must return
        // without throwing and leave no file.
        assertFalse(lost.exists());

        // An avatar already of the asked size is cut again.
        AppActivity.cutPhoto(avatar.getPath(), "20", avatar.getPath());
        // Source and target are the same file, and the result must still decode, green at its
        // centre.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(avatar.getPath()).getPixel(20, 20));
    }

    @Test
    public void savedPicturesAreScannedAndTheGameIsTold() throws Exception {
        File from = picture("shot.png", 8, 8);
        File to = new File(activity.getFilesDir(), "copy.png");
        // savePngToPath is expected to copy the picture, send a media-scanner broadcast for the
        // copy, and tell the game savePhotoSuccess().
        AppActivity.savePngToPath(from.getPath(), to.getPath());
        awaitScript("savePhotoSuccess()");
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(to.getPath()).getPixel(4, 4));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(to), scan.getData());

        // External storage is marked mounted for savePngToPhoto. The log is cleared so awaitScript
        // waits for this second success rather than the first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowLog.clear();
        AppActivity.savePngToPhoto(from.getPath(), "table");
        awaitScript("savePhotoSuccess()");
        // The saved name is the given prefix, an underscore, digits and .png, and exactly one such
        // file must appear.
        String[] saved = Environment.getExternalStorageDirectory().list((dir, name) -> name.matches("table_\\d+\\.png"));
        assertEquals(1, saved.length);
    }
}
