/*
 * Lets the player pick a gallery picture, cuts it to a small centred square PNG and gives its path
 * to the game's script. init must store the Cocos2dxActivity before openPhoto starts the pick, and
 * that activity must pass its results on to onActivityResult. That method decodes the picture,
 * crops the square of side min(width, height), scales it to 300 x 300 when larger, and writes it
 * under the app's files directory. It then calls photoCallBack with the absolute path on the GL
 * thread; any failure is only printed, and the game is not told.
 */
package org.cocos2dx.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Picks a picture from the gallery, crops its centred square, and tells the game where the cropped
 * PNG is saved (photoCallBack).
 */
public class ImageCrop {
	private static final int REQUEST_PICK = 0x1001;
	// Bigger pictures are scaled down, so the saved picture stays small.
	private static final int MAX_SIDE = 300;
	private static ImageCrop instance = new ImageCrop();
	private Cocos2dxActivity activity;

	public static ImageCrop getInstance() {
		return instance;
	}

	public void init(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	public static void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		instance.activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other requests, cancelled picks and results without data are ignored, so the
		// game hears nothing.
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap picked = BitmapFactory.decodeStream(in);
			in.close();
			int side = Math.min(picked.getWidth(), picked.getHeight());
			// The offsets centre the square: a 600 x 400 picture gives side 400, left edge (600 -
			// 400) / 2 = 100 and top edge 0.
			Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2,
					(picked.getHeight() - side) / 2, side, side);
			if (side > MAX_SIDE) {
				square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
			}
			// The time in the name gives each pick its own file.
			final File file = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The callback is posted with runOnGLThread to the engine's GL thread, not run on the
			// thread that delivered the result.
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("photoCallBack(\"" + file.getAbsolutePath() + "\")");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
