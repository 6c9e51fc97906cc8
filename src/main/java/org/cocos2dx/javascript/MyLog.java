package org.cocos2dx.javascript;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * Keeps this app's log lines in a text file under external storage.
 */
public class MyLog {

	public static class MLog {
		/**
		 * Starts one background thread that reads the device's log ("logcat -v time") and appends
		 * the lines of process pid to xixi_log.txt under external storage.
		 */
		public static void Log(final int pid) {
			// "-v time" lines read "12-16 14:40:27.123 I/tag( 1234): message"
			final Pattern ofPid = Pattern.compile("^[^(]*\\(\\s*" + pid + "\\):.*");
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(Environment.getExternalStorageDirectory(), "xixi_log.txt");
					try {
						Process logcat = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
						BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream(), "utf-8"));
						FileWriter writer = new FileWriter(file, true);
						String line;
						while ((line = reader.readLine()) != null) {
							if (ofPid.matcher(line).matches()) {
								writer.write(line + "\n");
								writer.flush();
							}
						}
						writer.close();
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, "MyLog").start();
		}
	}
}
