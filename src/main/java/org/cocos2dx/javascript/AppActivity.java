/*
 * Hosts the Cocos2d-x game and exposes static helpers that script code calls through the
 * JavaScript bridge; results go back by evaluating callback scripts such as wifiTypeCallBack,
 * signalCallBack or powerCallBack. onCreateView must run first: it stores the instance in the
 * static fields myAppActivity and activity, starts the signal-strength listener and the battery
 * receiver, and creates the orientation detector. Those listeners cache network generation, signal
 * level and battery charge in static fields, and the script-facing getters read them back later.
 * Requests that must touch Android services are posted to mHandler by message code, and WeChat
 * share and login calls share one lazily created IWXAPI.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.game.UMGameAgent;
import com.zenmevex.xixi.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.photo.ImageCrop;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Five-step quality scale from 0 (none or unknown) to 4 (great), shared by the cellular
     * listener and getWifiLevel.
     */
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public static final int NETLEVEL_STRENGTH_POOR = 1;
	public static final int NETLEVEL_STRENGTH_MODERATE = 2;
	public static final int NETLEVEL_STRENGTH_GOOD = 3;
	public static final int NETLEVEL_STRENGTH_GREAT = 4;
	/**
	 * Created in onCreateView, then enabled in onResume and disabled in onPause so it only runs
	 * while the activity is in the foreground.
	 */
	MyOrientationDetector detector;
	private  static final String APP_ID="YOUR_WECHAT_APP_ID";
	/**
	 * Created on the first share, share2 or login call and then reused by all three.
	 */
	public static IWXAPI api = null;
	public native static void notifyMessage(String key);
	/**
	 * Both instance fields are assigned in onCreateView; static helpers that dereference them fail
	 * if called before the view exists.
	 */
	public static AppActivity myAppActivity;
    private static AppActivity activity=null;
    /**
     * Returned unchanged to script by wxState; the initial value is what script sees until
     * something else assigns it.
     */
    public static int wx_State=999999;
    public static String wx_Code="";
    /**
     * Holds the last token passed to pay.
     */
    private static String payToken="";
    public static String ANDROID_ID;
    private static SpeexRecorder speexRecorder=null;
    /**
     * Written by getNetworkType and read by the signal listener and getSignalStrength, so the
     * signal level only follows the right branch after getNetworkType has run at least once.
     */
    public static String strNetworkType="";
    private static WifiInfo wifiInfo = null;//当前激活的wifi信息
    private static WifiManager wifiManager=null;
    public static TelephonyManager Tel;
    MyPhoneStateListener MyListener;
    /**
     * Converts each signal-strength update into a 0–4 level stored in singnalLevel, choosing the
     * scale by the cached network generation: LTE dBm for "4G", ASU converted to dBm for "3G", raw
     * ASU for anything else.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// The LTE value is taken from the tenth space-separated field of the SignalStrength
			// text form.
			String signalText = signalStrength.toString();
			String[] items = signalText.split(" ");
			int ltedbm;
			try {
				ltedbm = Integer.parseInt(items[9]);  //第10项为LTE信号强度
			} catch (RuntimeException e) {
				ltedbm = Integer.MIN_VALUE;  //其他格式: LTE信号未知
			}
			int asu = signalStrength.getGsmSignalStrength();  
			// Example: ASU 20 gives -113 + 40 = -73 dBm, which is above -75 and so counts as great
			// on the 3G scale.
			int dbm = -113 + 2*asu;  //ASU换算为dBm
			if (strNetworkType.equals("4G")) {
				//LTE信号强度
				if (ltedbm > -75) {
					singnalLevel = NETLEVEL_STRENGTH_GREAT; // 很强
				} else if (ltedbm > -85) {
					singnalLevel = NETLEVEL_STRENGTH_GOOD; // 较强
				} else if (ltedbm > -95) {
					singnalLevel = NETLEVEL_STRENGTH_MODERATE; // 一般
				} else if (ltedbm > -100) {
					singnalLevel = NETLEVEL_STRENGTH_POOR; // 较差
				} else {
					singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN; // 无信号
				}
			} else if (strNetworkType.equals("3G")) {
				// 按dBm划分等级
				if (dbm > -75) {
					singnalLevel = NETLEVEL_STRENGTH_GREAT; // 很强
				} else if (dbm > -85) {
					singnalLevel = NETLEVEL_STRENGTH_GOOD; // 较强
				} else if (dbm > -95) {
					singnalLevel = NETLEVEL_STRENGTH_MODERATE; // 一般
				} else if (dbm > -100) {
					singnalLevel = NETLEVEL_STRENGTH_POOR; // 较差
				} else {
					singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN; // 无信号
				}
			} else {
				// ASU 99 means unknown and values below 2 are treated as no signal; for instance
				// ASU 9 falls into the >= 8 band and gives level 3.
				if (asu >= 2 && asu < 99) {
					if (asu >= 12) {
						singnalLevel = NETLEVEL_STRENGTH_GREAT; // 很强
					} else if (asu >= 8) {
						singnalLevel = NETLEVEL_STRENGTH_GOOD; // 较强
					} else if (asu >= 4) {
						singnalLevel = NETLEVEL_STRENGTH_MODERATE; // 一般
					} else {
						singnalLevel = NETLEVEL_STRENGTH_POOR; // 较差
					}
				} else {
					singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN; // 无信号
				}
			}
		}
	};  //电信、移动2G、联通2G的信号监听器; 
	public static int getSingnalLevel(){
		return singnalLevel;
	}
	/**
	 * Reads the RSSI of the current connection and maps it to the 0–4 scale, caching the result in
	 * wifiLevel; wifiManager must already have been set by onCreateView.
	 */
	public static int getWifiLevel() {
		wifiInfo = wifiManager.getConnectionInfo();
		int wifiStrength=wifiInfo.getRssi();
		System.out.println("wifiStrength::::"+wifiStrength);
		// Example: RSSI -60 fails the first band and matches -50 > x >= -70, giving level 3; any
		// positive reading or one below -100 gives 0.
		if (wifiStrength<=0 && wifiStrength >= -50) {
			wifiLevel = NETLEVEL_STRENGTH_GREAT; // 很强
		} else if (wifiStrength < -50 && wifiStrength >= -70) {
			wifiLevel = NETLEVEL_STRENGTH_GOOD; // 较强
		} else if (wifiStrength < -70 && wifiStrength >= -80) {
			wifiLevel = NETLEVEL_STRENGTH_MODERATE; // 一般
		} else if (wifiStrength < -80 && wifiStrength >= -100) {
			wifiLevel = NETLEVEL_STRENGTH_POOR ; // 较差
		} else {
			wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN; // 无信号
		}
		return wifiLevel;
    }
	 public static int wifiLevel;
	public static int singnalLevel;
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        myAppActivity=this;
        activity=this;
        ANDROID_ID = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        ImageCrop.getInstance().init(this);
        // Keeps the screen on for as long as this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        detector=new MyOrientationDetector(this,SensorManager.SENSOR_DELAY_NORMAL);
        MyListener = new MyPhoneStateListener();  
	    //取得电话服务
		Tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		// Starts signal updates now; onPause stops them and onResume restarts them with the same
		// listener object.
		Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  //开始监听 
        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives for the activity's
        // whole life.
        registerReceiver(batteryReceiver,batteryFilter);
        UMGameAgent.init(this);
        return glSurfaceView;
    }
    /**
     * Battery charge as a decimal fraction in text, e.g. "0.57"; stays "0" until the first battery
     * broadcast arrives.
     */
    public static String leftPower="0";
    BatteryReceiver batteryReceiver;
    class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 电池当前的电量，它介于0和最大值之间
                int level = intent.getIntExtra("level",0);
                // 电池电量的最大值
                int scale = intent.getIntExtra("scale", 100);
                // 先取整数百分比，再换算为小数
                leftPower=""+(level*100/scale/100.0);
            }
		}
    }
	/**
	 * Copies on a new SaveFileThread so the caller returns at once without waiting for the file to
	 * be written.
	 */
	public static void savePngToPath(String fromPath,String toPath){
		SaveFileThread t=new SaveFileThread(fromPath,toPath);
		t.start();
	}
	/**
	 * Builds the destination from external storage if it is mounted, otherwise a fixed sdcard
	 * path; the name becomes saveFileName, an underscore, the current time in milliseconds and
	 * ".png", so repeated saves do not collide.
	 */
	public static void savePngToPhoto(String fromPath,String saveFileName){
    	String toPath;
    	if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
            toPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
        	toPath = "/mnt/sdcard";
        }
    	toPath=toPath+"/"+saveFileName+"_"+System.currentTimeMillis()+".png";
    	savePngToPath(fromPath,toPath);
    }

    /**
     * Fills media-store style columns for a PNG file; the same time value goes into the taken,
     * modified and added columns, so the caller chooses the units.
     */
    public static ContentValues getImageContentValues(Context context, File file, long time)
    {
      ContentValues contentValues = new ContentValues();
      contentValues.put("title", file.getName());
      contentValues.put("_display_name", file.getName());
      contentValues.put("mime_type", "image/png");
      contentValues.put("datetaken", time);
      contentValues.put("date_modified", time);
      contentValues.put("date_added", time);
      contentValues.put("orientation", 0);
      contentValues.put("_data", file.getAbsolutePath());
      contentValues.put("_size", file.length());
      return contentValues;
    } 
    
    
	public static native void downLoadFile(String urlPath,String savePath);
	public native static void capatureScene(String savePath);
	
	public static void captureImage(String savePath){
		capatureScene(savePath);
	}
	/**
	 * The recorder runs on its own thread; setRecording(true) is called right after start, and
	 * stopRecord later flips the same flag.
	 */
	public static void startRecord(String path){
		speexRecorder=new SpeexRecorder(path);
		Thread recodeThread = new Thread(speexRecorder);
		recodeThread.start();
		speexRecorder.setRecording(true);
	}
	/**
	 * Only the most recent recorder is tracked; calling this before any startRecord does nothing.
	 */
	public static void stopRecord(){
		if(speexRecorder!=null){
			speexRecorder.setRecording(false);
		}
	}
	public static void playRecord(String path){
		SpeexPlayer splayer = new SpeexPlayer(path);
		splayer.startPlay();
	}
	public static void showPhoto(){
		ImageCrop.openPhoto();
	}
	/**
	 * r is the circle radius as text, so the image is forced to a square of side 2r and then
	 * masked to a circle; r = "50" yields a 100×100 PNG written to savePath.
	 */
	public static void cutPhoto(String filePath,String r,String savePath){
		int w=Integer.parseInt(r);
		Bitmap srcPng=activity.getBitmapFromPath(filePath);
		Bitmap toPng= activity.thumbnailWithImageWithoutScale(srcPng,w*2,w*2);
		toPng=activity.createCircleImage(toPng,w*2);
		activity.saveBitmap2file(toPng, savePath);
	}
    
    public static void downLoad(String urlPath,String savePath){
    }
    public static void getDeviceId_2(){
    	// Sends the value cached in onCreateView to the script function setDeviceId.
    	String fun="setDeviceId(\""+ANDROID_ID+"\")";
    	Cocos2dxJavascriptJavaBridge.evalString(fun);
    }
    
    public static void getIp(){
    }
    public static void copyString(String str){
    	// Goes through mHandler (code 6), which is created with the activity, so the clipboard is
    	// set on the main thread.
    	Message message=myAppActivity.mHandler.obtainMessage(6,str);
    	myAppActivity.mHandler.sendMessage(message);
    }
    public static void getLocation(){
        myAppActivity.location( );
	}
    /**
     * Keeps the string in values[0] and passes it to the script function setLocation on the GL
     * thread.
     */
    public static void setLocation(final String str){
    	values[0]=str;
    	myAppActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				
				System.out.println("设置地理坐标:"+str);
				String fun="setLocation(\""+str+"\")";
		    	Cocos2dxJavascriptJavaBridge.evalString(fun);
			}
		});
    }
    public static void recordError(){
    	// Code 4 makes the handler run the script function recordError on the GL thread.
    	Message message=myAppActivity.mHandler.obtainMessage(4);
    	myAppActivity.mHandler.sendMessage(message);
    }
    public static void playStoped(){
    	notifyMessage("1");
    }
    public static int wxState(String a,String b){
    	return wx_State;
    }
    public static String wxCode(String a,String b){
    	return wx_Code;
    }
    
    /**
     * Shares a web page link with the launcher icon as thumbnail; shareType "0", "1" or "2" picks
     * chat, timeline or favourites, and any other value leaves the request's default scene.
     */
    public static void share(String url,String title,String content,String shareType,String imgPath){
    	//shareType  0:好友,1:朋友圈,2:收藏
    	System.out.println("wx:"+url+","+title+","+content+","+shareType+","+imgPath);
    	// The install and registration checks only run on the call that creates api; once api
    	// exists they are skipped.
    	if(api==null){
    		if(api==null){
    			api=WXAPIFactory.createWXAPI(activity,APP_ID,false);
    		}
    		if(!api.isWXAppInstalled()){
    			System.out.println("wx:1");
    			return;
    		}
    		if(!api.registerApp(APP_ID)){
    			System.out.println("wx:2");
    			return;
    		}
    	}
    	System.out.println("wx:3");
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = url;
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = title;
    	msg.description =content;
    	System.out.println("wx:content:"+content);
    	Bitmap thumb = BitmapFactory.decodeResource(myAppActivity.getResources(), R.drawable.ic_launcher);
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// The thumbnail is sent as JPEG bytes at quality 60 to keep it small.
    	thumb.compress(Bitmap.CompressFormat.JPEG, 60, baos);
    	msg.thumbData = baos.toByteArray();
    	System.out.println("wx:6");
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	// A time-based transaction string lets replies be told apart from other requests such as
    	// login.
    	req.transaction ="share_"+ System.currentTimeMillis();
    	req.message = msg;
    	System.out.println("wx:7");
    	if(shareType.equals("0")){	
    		req.scene = SendMessageToWX.Req.WXSceneSession;
    		System.out.println("wx:8");
    	}else if(shareType.equals("1")){
    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
    		System.out.println("wx:9");
    	}else if(shareType.equals("2")){
    		req.scene = SendMessageToWX.Req.WXSceneFavorite;
    		System.out.println("wx:10");
    	}else{
    		System.out.println("wx:11");
    	}
    	System.out.println("wx:12");
    	api.sendReq(req);
    }
    /**
     * Stretches the bitmap to the requested width and height with separate x and y factors, so the
     * aspect ratio is not kept unless the caller keeps it; filtering is on.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight){
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,(int) height, matrix, true);
		return bitmap;
	}
    /*****************微信图片压缩*****************************/
    public static Bitmap checkSizeBitMap(Bitmap bmp){
    	// Measures the JPEG size at quality 70 and, if it exceeds 30 KB, scales both sides by
    	// 1/sqrt(size/30) so the pixel area shrinks by that ratio; e.g. 120 KB gives ratio 4 and
    	// halves each side. sizeKb is whole kilobytes since the division is integer.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
     	bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
     	byte[] buf=baos.toByteArray();
     	double maxSize=30.0;
     	double sizeKb=buf.length/1024;
     	if(sizeKb>maxSize){
     		double ratio=sizeKb/maxSize;
     		bmp=zoomImage(bmp,bmp.getWidth()/Math.sqrt(ratio), bmp.getHeight()/Math.sqrt(ratio));
     	}
     	return bmp;
    }
    /**
     * Shares a local image file as an image message; the full image and a 150×150 thumbnail each
     * go through checkSizeBitMap, and shareType maps to scenes as in share.
     */
    public static void share2(String shareType,String imgPath){
    	System.out.println("share 微信");
    	if(api==null){
    		if(api==null){
    			api=WXAPIFactory.createWXAPI(activity,APP_ID,false);
    		}
    		if(!api.isWXAppInstalled()){
    			return;
    		}
    		if(!api.registerApp(APP_ID)){
    			return;
    		}
    	}
    	System.out.println("share2:1");
    	//图片消息
    	Bitmap bmp =myAppActivity.getBitmapFromPath(imgPath);
     	Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
     	thumbBmp=checkSizeBitMap(thumbBmp);
     	bmp= checkSizeBitMap(bmp);
     	WXImageObject imgObj = new WXImageObject(bmp);
     	WXMediaMessage msg = new WXMediaMessage();
     	msg.mediaObject = imgObj;
     	msg.setThumbImage(thumbBmp);
     	System.out.println("share2:4");
     	SendMessageToWX.Req req = new SendMessageToWX.Req();
     	req.transaction ="share_"+ System.currentTimeMillis();
     	req.message = msg;
     	
     	if(shareType.equals("0")){	
     		req.scene = SendMessageToWX.Req.WXSceneSession;
     		System.out.println("share2:5");
     	}else if(shareType.equals("1")){
     		req.scene = SendMessageToWX.Req.WXSceneTimeline;
     		System.out.println("share2:6");
     	}else if(shareType.equals("2")){
     		req.scene = SendMessageToWX.Req.WXSceneFavorite;
     		System.out.println("share2:7");
     	}
     	System.out.println("share2:8");
     	api.sendReq(req);
    	
    }
    /**
     * Sends a WeChat authorization request for user info scope; unlike share, the install and
     * registration checks run on every call.
     */
    public static void login(String a,String b) {
		if(api==null){
			api=WXAPIFactory.createWXAPI(activity,APP_ID,false);
		}
		if(api.isWXAppInstalled() && api.registerApp(APP_ID)){
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "";
			req.transaction="login_"+System.currentTimeMillis();
			api.sendReq(req);
		}
	}
    /**
     * Stores the token and sends an empty message with code 1 to mHandler.
     */
    public static void pay(String token) {
    	System.out.println("支付token:"+token);
    	payToken=token;
    	myAppActivity.mHandler.sendEmptyMessage(1);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Forwards every activity result to ImageCrop, which also serves the picker opened by
        // showPhoto.
        ImageCrop.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Scales the source to exactly w×h and makes sure the result is mutable so it can back a
     * Canvas.
     */
    public Bitmap thumbnailWithImageWithoutScale(Bitmap srcPng,int w,int h) {
    	int width = srcPng.getWidth();
        int height = srcPng.getHeight();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm=Bitmap.createBitmap(srcPng, 0, 0, width, height,matrix, true);
        if(!newbm.isMutable()){
        	// When the size is unchanged createBitmap can return the original immutable bitmap,
        	// and a Canvas on it would throw, so a mutable copy is taken.
        	newbm=newbm.copy(newbm.getConfig(), true);  //尺寸不变时得到的是原图, 原图不可画
        }
        Canvas canvas=new Canvas(newbm);
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(newbm, 0, 0, paint);
        return newbm;
    }
        /**
         * Returns a new min×min ARGB bitmap holding source clipped to a circle; source is drawn at
         * the origin unscaled, so it should already be min×min.
         */
        private Bitmap createCircleImage(Bitmap source, int min)
        {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            /**
             * 产生一个同样大小的画布
             */
            Canvas canvas = new Canvas(target);
            /**
             * 首先绘制圆形
             */
            canvas.drawCircle(min / 2, min / 2, min / 2, paint);
            /**
             * 使用SRC_IN
             */
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            /**
             * 绘制图片
             */
            canvas.drawBitmap(source, 0, 0, paint);
            // SRC_IN keeps source pixels only where the opaque circle was drawn, leaving the
            // corners transparent.
            return target;
        }
    /**
     * Reads the whole file into memory and decodes it; returns null if the file is missing, cannot
     * be read or is not a decodable image, logging the reason.
     */
    public Bitmap getBitmapFromPath(String path)
    {
         Bitmap bitmap = null;
         if(!(new File(path)).exists())
         {
              System.err.println("getBitmapFromPath: file not exists");
         }
         else
         {
               byte[] buf = new byte[(int) new File(path).length()];
               try (FileInputStream fis = new FileInputStream(path))
               {
                  new DataInputStream(fis).readFully(buf);
                  bitmap = BitmapFactory.decodeByteArray(buf,0, buf.length);
                  if(bitmap == null)
                  {
                        System.out.println("len= " + buf.length);
                        System.err.println("path: " + path + "  could not be decode!!!");
                  }
               }
    
               catch (Exception e)
               {
                  e.printStackTrace();
               }

          }
         return bitmap;
    }
    /**
     * Writes the bitmap as PNG, where the quality value is ignored since PNG is lossless; returns
     * false if the file cannot be opened or closed, otherwise whatever compress reports.
     */
    boolean saveBitmap2file(Bitmap bmp,String path) {  
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;  
        int quality = 100;  
        OutputStream stream = null;  
        try {  
            stream = new FileOutputStream(path);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            return false;
        }  
        
        boolean saved = bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saved;  
    } 
    /**
     * Fetches the URL and returns its body with each line ending in a newline; returns an empty
     * string on any status other than 200, a bad URL or an I/O error.
     */
    public String GetNetIp(String ipaddr) {  
        URL infoUrl = null;  
        InputStream inStream = null;  
        try {  
            infoUrl = new URL(ipaddr);  
            URLConnection connection = infoUrl.openConnection();  
            HttpURLConnection httpConnection = (HttpURLConnection) connection;  
            int responseCode = httpConnection.getResponseCode();  
            if (responseCode == HttpURLConnection.HTTP_OK) {  
                inStream = httpConnection.getInputStream();  
                BufferedReader reader = new BufferedReader(new InputStreamReader(  
                        inStream, "utf-8"));  
                StringBuilder strber = new StringBuilder();  
                String line = null;  
                while ((line = reader.readLine()) != null)  
                    strber.append(line + "\n");  
                inStream.close();  
                return strber.toString();  
            }  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return "";  
    }  
    /**
     * Checks the last fix of each enabled provider and keeps the one with the smallest accuracy
     * radius; returns null when no provider has a fix.
     */
    private Location getLastKnownLocation() {  
        LocationManager mLocationManager = (LocationManager)this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);  
        List<String> providers = mLocationManager.getProviders(true);  
        Location bestLocation = null;  
        for (String provider : providers) {  
            Location l = mLocationManager.getLastKnownLocation(provider);  
            if (l == null) {  
                continue;  
            }  
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {  
                bestLocation = l;  
            }  
        }  
        return bestLocation;  
    } 
    /**
     * Reverse-geocodes the best last-known fix and, when an address is found, sends admin area,
     * locality, sub-locality, feature name, latitude and longitude joined by "myKey"; with no fix
     * or no address nothing is sent.
     */
    public void location(  ){
    	 Location location = getLastKnownLocation();  
    	if (location == null) {
    		System.out.println("location==null");
    	}else {
    		System.out.println("####2");
    		double lat=location.getLatitude();
    		double lng=location.getLongitude();
    		
    		Geocoder geocoder=new Geocoder(this, Locale.getDefault());
    		try {
    			List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
    			StringBuilder s= new StringBuilder();
    			
    			if(addresses.size()>0){
    				Address address=addresses.get(0);
    				// Address fields that are null are appended as the text "null", so script
    				// still receives six parts.
    				s.append(address.getAdminArea());
    				s.append("myKey");
    				s.append(address.getLocality());
    				s.append("myKey");
    				s.append(address.getSubLocality());
    				s.append("myKey");
    				s.append(address.getFeatureName());
    				s.append("myKey");
    				s.append(lat);
    				s.append("myKey");
    				s.append(lng);
    				System.out.println("###############"+address.getSubLocality()+"-"+address.getLocality()+"-"+address.getFeatureName()+"-");
    				// URL-encoding replaces quotes and other special characters, so the text can
    				// sit inside the quoted script literal built in setLocation.
    				String str=URLEncoder.encode(s.toString(),"UTF-8");
    				setLocation(str);
    			}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }  
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stops signal updates while paused; onResume re-registers, which also makes the
    	// onCreateView registration redundant but harmless.
    	Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);//断开电话监听    
    	detector.disable();
    	UMGameAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);//开始电话监听    
    	detector.enable();
    	UMGameAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(batteryReceiver);
    }
    
	public static String value="";
	/**
	 * Slots 0 to 2 hold the last location string or WeChat key, state and value written by
	 * setLocation and mHandler code 7.
	 */
	public static String[] values=new String[5];
	/**
	 * Sets strNetworkType to "WIFI", "4G", "3G", "2G" or the raw subtype name for the active
	 * connected network, then passes it to wifiTypeCallBack; when nothing is connected the
	 * previous value is kept and sent again.
	 */
	public static void getNetworkType(){
		ConnectivityManager connMgr = (ConnectivityManager) myAppActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=connMgr.getActiveNetworkInfo();
		if(networkInfo!=null && networkInfo.isConnected()){
			if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
				strNetworkType="WIFI";
			}else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
    			String subTypeName=networkInfo.getSubtypeName();
    			int networkType=networkInfo.getSubtype();
    			switch (networkType) {  
    			  case TelephonyManager.NETWORK_TYPE_LTE:  
    			    strNetworkType = "4G";  
    			    break;  
    			  case TelephonyManager.NETWORK_TYPE_EVDO_0:  
    			  case TelephonyManager.NETWORK_TYPE_EVDO_A:  
    			  case TelephonyManager.NETWORK_TYPE_HSDPA:  
    			  case TelephonyManager.NETWORK_TYPE_HSPA:
    			  case TelephonyManager.NETWORK_TYPE_HSUPA:  
    			  case TelephonyManager.NETWORK_TYPE_UMTS:  
    			  case TelephonyManager.NETWORK_TYPE_EVDO_B:  
    			  case TelephonyManager.NETWORK_TYPE_EHRPD:  
    			  case TelephonyManager.NETWORK_TYPE_HSPAP:  
    			    strNetworkType = "3G";  
    			    break;  
    			  case TelephonyManager.NETWORK_TYPE_EDGE:  
    			  case TelephonyManager.NETWORK_TYPE_GPRS:  
    			  case TelephonyManager.NETWORK_TYPE_CDMA:
    			  case TelephonyManager.NETWORK_TYPE_1xRTT:  
    			  case TelephonyManager.NETWORK_TYPE_IDEN:  
    			    strNetworkType = "2G";  
    			    break;  
    			  default:  
    			    // 三种3G制式
    			    if (subTypeName.equalsIgnoreCase("TD-SCDMA") ||  
    			      subTypeName.equalsIgnoreCase("WCDMA") ||  
    			      subTypeName.equalsIgnoreCase("CDMA2000") ) {  
    			      strNetworkType = "3G";  
    			    } else {  
    			      // Unlisted mobile subtypes that are not one of the three named 3G standards
    			      // are reported by their own subtype name, so script may see values other
    			      // than the four fixed ones.
    			      strNetworkType = subTypeName;  
    			    }  
    			    break;  
    			}	
			}
		}
		System.out.println("strNetworkType:::::"+strNetworkType);
		String fun = "wifiTypeCallBack(\""+strNetworkType+"\")";
		Cocos2dxJavascriptJavaBridge.evalString(fun);
	}
    /**
     * Sends the cached level minus one, so script receives -1 for none or unknown up to 3 for
     * great; wifi is measured fresh, while cellular uses the last listener update.
     */
    public static void getSignalStrength(){
    	String val = "";
		if(strNetworkType.equals("WIFI")){
			//数值一定要减一
			val = ""+(getWifiLevel()-1);
		}else{
			//数值一定要减一
			val = ""+(getSingnalLevel()-1);
		}
		System.out.println("val:###########:"+val+",strNetworkType:"+strNetworkType);
		String fun = "signalCallBack(\""+val+"\")";
		Cocos2dxJavascriptJavaBridge.evalString(fun);
    }
    /**
     * Sends the cached battery fraction from BatteryReceiver, e.g. "0.57".
     */
    public static void getLeftPower(){
    	String fun = "powerCallBack(\""+leftPower+"\")";
    	Cocos2dxJavascriptJavaBridge.evalString(fun);
    }
    /**
     * Looks up the pid of the running process whose name equals the hard-coded package string and
     * passes it to MyLog.MLog.Log; pid stays 0 if no process matches.
     */
    public static void enableRemoveLog(){
    	ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
    	int pid=0;
    	for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
    		if (amProcess.processName.equals("com.zenmevex.xixi")) {
    			pid= amProcess.pid;
    			break;
    		}
    	}
    	Log.i("cocos2dx","pid::::::::"+pid);
		MyLog.MLog.Log(pid);
    }
    
    /**
     * Classifies the radio network type from TelephonyManager whenever any network is available,
     * even if that network is wifi; returns "no" when none is available and "unknown" for types
     * outside the list.
     */
    public static String getNetGeneration(Context context) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.  
                getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        if (networkInfo != null && networkInfo.isAvailable()) {  
            TelephonyManager telephonyManager = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
            switch (telephonyManager.getNetworkType()) {  
            case TelephonyManager.NETWORK_TYPE_1xRTT:  
                return "2G";  
            case TelephonyManager.NETWORK_TYPE_CDMA:  
                return "2G";  
            case TelephonyManager.NETWORK_TYPE_EDGE:  
                return "2G";  
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_GPRS:  
                return "2G";  
            case TelephonyManager.NETWORK_TYPE_HSDPA:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_HSPA:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_HSUPA:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_UMTS:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_EHRPD:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_EVDO_B:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_HSPAP:  
                return "3G";  
            case TelephonyManager.NETWORK_TYPE_IDEN:  
                return "2G";  
            case TelephonyManager.NETWORK_TYPE_LTE:  
                return "4G";  
            default:  
                return "unknown"; 
            }  
        } else {  
            return "no"; 
        }  
	}  
	/**
	 * Dispatches by message code: 2 announces a saved image, 4 and 5 call script error and stop
	 * callbacks, 6 copies text to the clipboard, and 7 forwards a WeChat result.
	 */
	public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
			    super.handleMessage(msg);
			      switch (msg.what) { 
			      	case 2:
			      		String topath=(String) msg.obj;
			      		// The path goes into the static field value, and the runnable reads that
			      		// field when it runs, not when it is posted.
			      		value=topath;
			      		myAppActivity.runOnGLThread(new Runnable() {
			      			
			      			@Override
			      			public void run() {
			      				
			      				System.out.println("topath:"+value);
			      				// 通知媒体库扫描新保存的图片
			      				Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			      				Uri uri = Uri.fromFile(new File(value));
			      				intentBc.setData(uri);    
			      				activity.sendBroadcast(intentBc); 
			      				String fun="savePhotoSuccess()";
			      	    		Cocos2dxJavascriptJavaBridge.evalString(fun);
			      			}
			      		});
			      		break;
			      	case 4:
			      		myAppActivity.runOnGLThread(new Runnable() {
			      			
			      			@Override
			      			public void run() {
			      				String fun="recordError()";
			      				Cocos2dxJavascriptJavaBridge.evalString(fun);
			      				
			      			}
			      		});
			      		break;
			      	case 5:
			      		myAppActivity.runOnGLThread(new Runnable() {
			      			
			      			@Override
			      			public void run() {
			      				String fun="playStoped()";
			      				Cocos2dxJavascriptJavaBridge.evalString(fun);
			      				
			      			}
			      		});
			      		break;
			      	case 6:
				    	String str=(String) msg.obj;
				    	ClipboardManager c=(ClipboardManager)myAppActivity.getSystemService(CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText(null, str ));
			      		break;
			      	case 7:
			      		final MsgObj msgObj=(MsgObj)msg.obj;
			      		// Caches the result in values before the script call, so Java code can
			      		// read it even before wxCallBack has run.
			      		values[0]=msgObj.key;
			      		values[1]=""+msgObj.state;
			      		values[2]=msgObj.value;
			      		myAppActivity.runOnGLThread(new Runnable() {
			      			
			      			@Override
			      			public void run() {
			      				
			      				String fun="wxCallBack(\""+msgObj.key+"\",\""+msgObj.state+"\",\""+msgObj.value+"\")";
			      				Cocos2dxJavascriptJavaBridge.evalString(fun);
			      			}
			      		});
			      		break;
			      }
			}
		};
}
