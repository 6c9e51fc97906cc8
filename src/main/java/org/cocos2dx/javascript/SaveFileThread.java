/*
 * Off the UI thread, decodes the image at fromPath and writes it to toPath as PNG. It then posts
 * the result to AppActivity's handler, with toPath as the message object.
 */
package org.cocos2dx.javascript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveFileThread extends Thread {
	private String fromPath;
	private String toPath;
	public SaveFileThread(String fromPath, String toPath){
		this.fromPath = fromPath;
		this.toPath = toPath;
	}
	
	@Override
	public void run(){
		try {
	        // 下面为保存本地代码
	        Bitmap bmp = BitmapFactory.decodeFile(fromPath);
	        
	        OutputStream os = null;
        	try {
                // If opening fails, os stays null, so the close in finally throws and the outer
                // catch reports failure.
                os = new FileOutputStream(toPath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                // A null bitmap from a failed decode makes this call throw, which also ends in
                // message 3; PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }

            // 2: image saved, 3: saving failed
            Message msg = AppActivity.myAppActivity.mHandler.obtainMessage(2, toPath);
            AppActivity.myAppActivity.mHandler.sendMessage(msg);
	    } catch (Exception e) {
			e.printStackTrace();
			Message msg = AppActivity.myAppActivity.mHandler.obtainMessage(3, toPath);
	        AppActivity.myAppActivity.mHandler.sendMessage(msg);
	    }
	}
}
