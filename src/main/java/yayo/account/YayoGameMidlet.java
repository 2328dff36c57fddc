/*
 * Hosts a native game: the static block loads its library, onCreate fills the shared statics, and
 * native code calls back into the static *_java methods for files, assets, sound, timers, login,
 * payment and exit. A Timer posts a redraw of gview every 100 ms. GameView.onDraw stores its
 * Canvas and calls paint, which scales the native 400x240 frame to the display above the ad strip.
 * Key and touch input reach native methods as game codes and coordinates.
 */
package yayo.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bodong.dpaysdk.a_2;
import com.stats.client.StatsClient;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class YayoGameMidlet extends Activity {

	public final static int TRANS_NONE             = 0;

	public final static int TRANS_MIRROR_ROT90     = 5;
	public final static int TRANS_ROT90            = 1;
	public final static int TRANS_ROT270           = 3;
	public final static int TRANS_MIRROR_ROT270    = 7;

	public final static int TRANS_ROT180 = 2;
	public final static int BOTTOM = 8;
	public final static int RIGHT  = 1;
	public final static int VCENTER = 2;
	public final static int HCENTER = 4;
	
	public final static int TOP = 0;
	public final static int LEFT = 0;
	public final static int TRANS_HORIZONTAL = 4 ; 
	public final static int TRANS_VERTICAL = 6 ; 

	/**
	 * Shifts the destination by the anchor bits, clips to a width by height box there, and draws
	 * the bitmap from its own origin through the transform matrix, moved to the destination.
	 */
	public static void drawRegion(Bitmap image,
			int x_src, int y_src,int width, int height,
			int transform,int x_dest,int y_dest, int anchor) {

		// VCENTER wins over BOTTOM and RIGHT over HCENTER; TOP|LEFT is 0 and leaves the point
		// alone. Example: VCENTER, height 40, y_dest 100 gives 80.
		if((anchor & VCENTER)	!= 	0)	y_dest -= height / 2;
		else if((anchor & BOTTOM)		!= 0 )  	y_dest -= height;

		if	((anchor & RIGHT) != 0)		x_dest -= width;
		else if((anchor & HCENTER) != 0 )  	x_dest -= width / 2;
		
		canvas.clipRect(x_dest, y_dest, x_dest + width,y_dest+ height, Region.Op.REPLACE);

		Matrix matrix = new Matrix();
		// 镜像
		Matrix hMatrix = new Matrix();
		// Negates x, mirroring into negative x; the horizontal case adds width, so with width 40
		// column 0 lands at x_dest+40 and column 39 at x_dest+1.
		hMatrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});

		// Only the three rotations, TRANS_HORIZONTAL and TRANS_VERTICAL change the matrix; other
		// values draw unchanged.
		switch (transform) {
		case YayoGameMidlet.TRANS_ROT90:
			matrix.setRotate(90, width / 2, height / 2);
			break;
		case YayoGameMidlet.TRANS_ROT180:
			// 旋转180度
			matrix.setRotate(180, width / 2, height / 2);
			break;
		case YayoGameMidlet.TRANS_ROT270:
			matrix.setRotate(270, width / 2, height / 2);
			break;
		case YayoGameMidlet.TRANS_HORIZONTAL:
			matrix.postConcat(hMatrix);
			x_dest += width;
			break;
		case YayoGameMidlet.TRANS_VERTICAL:
			// preConcat applies the mirror before the turn, so (x, y) ends at (width + x, height -
			// y); subtracting width leaves a vertical flip.
			matrix.setRotate(180, width / 2, height / 2);
			matrix.preConcat(hMatrix);
			x_dest -= width;
			break;
		default:
			break;
		}
		matrix.postTranslate(x_dest, y_dest);
		canvas.drawBitmap(image, matrix, null);
		canvas.clipRect(0, 0, 240, 320, Region.Op.REPLACE); 
	}

	
	/**
	 * Implemented in the library loaded by the static block; input methods take getKeycode codes
	 * and 400x240 coordinates.
	 */
	public native void yayoInitMidlet();
	public native void yayoKeyPress(int keyCode);
	public native void yayoPaint();
	public native void yayoExitGame();
	public native void yayoPaying();
	public native void yayoMouseDown(int x,int y);
	public native void yayoMouseUp(int x,int y);
	public native void yayoMouseMove(int x,int y);
	public native void yayoKeyRelease(int keyCode) ;
	/**
	 * paint reads this as 400x240 ARGB pixels, so it must hold at least 96000 ints.
	 */
	public native int[] getScreenBuffer();
	public native void yayoCallback(int s);
	public native void yayoResume();
	/**
	 * Set by GameView.onDraw just before paint, so drawRegion draws on the current pass.
	 */
	public static Canvas canvas;
	public static GameView gview;
	public static Paint Cpaint = new Paint();
	public static Resources r ;
	public final static int screenW_android = 400 ; 
	public final static int screenH_android = 240 ; 
	static DisplayMetrics displayMetrics;
	/**
	 * Subtracted from the display height in both paint and MouseTouchListener, so touches line up
	 * with the drawn frame.
	 */
	public static int AdverHeight = 0;
	public static int x;
	static {
		/*** 加载动态链接库 ***/
		System.loadLibrary("GameMidlet");
	}
    static final int REQUEST_CODE_LOGIN = 11;
    static final int REQUEST_CODE_RECHARGE = 12;
    
	static int lastHandle;
	public int payresult ;
	/**
	 * Both null while stopped; startTimer_java only builds a new pair when both are null.
	 */
	public static TimerTask mTimerTask ; 
    public static Timer mTimer ; 	
	private static String out = "示例工作室";
	
	private HashMap<Integer, Integer> soundPoolMap;		
	/**
	 * Asset name suffixes indexed by handle; AllFilelen starts at 1, so the first handle is 1.
	 */
	public static String AllFileName[] ;
	
	public static int AllFilelen;
	public static YayoGameMidlet ygm;
	public static SoundManager  yayosound ;
	private static ProgressDialog mProgressDialog;
	
	/**
	 * Maps Android key codes to the game's codes, e.g. KEYCODE_DPAD_UP gives 12; any other key
	 * gives 888.
	 */
	static int getKeycode(int keycode){
		int gameKeyCode = 888;
		switch(keycode){
		case KeyEvent.KEYCODE_SOFT_LEFT:
			gameKeyCode = 17; break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			gameKeyCode = 18; break;
		case KeyEvent.KEYCODE_0:
			gameKeyCode = 0; break;
		case KeyEvent.KEYCODE_1:
			gameKeyCode = 1; break;
		case KeyEvent.KEYCODE_2:
			gameKeyCode = 2; break;
		case KeyEvent.KEYCODE_3:
			gameKeyCode = 3; break;
		case KeyEvent.KEYCODE_4:
			gameKeyCode = 4; break;
		case KeyEvent.KEYCODE_5:
			gameKeyCode = 5; break;
		case KeyEvent.KEYCODE_6:
			gameKeyCode = 6; break;
		case KeyEvent.KEYCODE_7:
			gameKeyCode = 7; break;
		case KeyEvent.KEYCODE_8:
			gameKeyCode = 8; break;
		case KeyEvent.KEYCODE_9:
			gameKeyCode = 9; break;
		case KeyEvent.KEYCODE_STAR:
			gameKeyCode = 10; break;
		case KeyEvent.KEYCODE_POUND:
			gameKeyCode = 11; break;
		case KeyEvent.KEYCODE_DPAD_UP:
			gameKeyCode = 12; break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			gameKeyCode = 13; break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			gameKeyCode = 14; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			gameKeyCode = 15; break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			gameKeyCode = 20; break;				
		}
		return gameKeyCode;
	}
	
	/**
	 * Takes the text after "modulus: " up to that line's end from the certificate's public key; a
	 * CertificateException gives null.
	 */
	public static String getPublicKey(byte[] signature) {
		String modulus;
		try {
			String key = ((X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signature))).getPublicKey().toString();
			// 截取公钥描述中的 modulus 一行
			modulus = key.substring(key.indexOf("modulus: ") + 9, key.indexOf("\n", key.indexOf("modulus:")));
		} catch (CertificateException e) {
			e.printStackTrace();
			modulus = null;
		}
		return modulus;
	}
	
	/**
	 * Returns the first signature's bytes of the installed package yayo.plxm, or null if it is
	 * absent.
	 */
	public static byte[] getSign(Context context) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if (info.packageName.equals("yayo.plxm")) {
				return info.signatures[0].toByteArray();
			}
		}
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Login failure, a cancelled recharge and any recharge result other than 1 report 0
		// through yayoCallback.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (a_2.k()) {
				yayoPaying() ; 
			} else {
             ygm.yayoCallback(0);
			}
			break;
		case REQUEST_CODE_RECHARGE:
			switch (resultCode) {
			case RESULT_CANCELED: {
				//使用弹框提示的方式
				Toast mToast=Toast.makeText(ygm, "余额不足，购买失败！",
					     Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
                ygm.yayoCallback(0);
				break; }
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				// A missing result defaults to 2, so it is treated as a failed recharge.
				int result = bundle.getInt(
						"extra_recharge_result",
						2);
				String rechargeOrderId = bundle.getString("extra_recharge_id");
				String uRechargeOrderId = bundle.getString("extra_urecharge_id");
				String extrString = bundle.getString("extra_recharge_extra");
				if (result == 1) {
					//使用弹框提示的方式
					Toast mToast=Toast.makeText(ygm, "充值成功！",
						     Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
					yayoPaying() ;
				} else if (result == 2) {
					//使用弹框提示的方式
					Toast mToast=Toast.makeText(ygm, "充值失败！",
						     Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
	                ygm.yayoCallback(0);
				} else if (result == 0) {
	                ygm.yayoCallback(0);
				} else {
					ygm.yayoCallback(0);
				}
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * When 1, paint redisplays the last buffer without asking native code to render.
	 */
	private static int isPaint ; 
	/**
	 * Synchronized, so two paint calls never overlap. Example: an 800x480 display with AdverHeight
	 * 0 scales by 2.0 both ways.
	 */
	public synchronized static void paint(){
		Bitmap frame;
		if(isPaint == 0)ygm.yayoPaint();
		frame  = Bitmap.createBitmap(ygm.getScreenBuffer(), screenW_android, screenH_android,Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		// The float cast keeps the fraction, e.g. 1280/400 gives 3.2 instead of 3.
		matrix.postScale((float) displayMetrics.widthPixels/ screenW_android
				                                             , (float) (displayMetrics.heightPixels - AdverHeight)
				                                             / screenH_android);
		drawRegion(Bitmap.createBitmap(frame, 0, 0, screenW_android, screenH_android, matrix, true), 0, 0, displayMetrics.widthPixels,
				(displayMetrics.heightPixels - AdverHeight), TRANS_NONE, 0, 0, TOP | LEFT);
	}
	
    public static void debugInfo_java(String s) {
    }
    
    /**
     * Writes to private app storage, replacing any file of that name; errors are printed and
     * ignored.
     */
    public static void yayoWriteFILE_java(byte[] s, String name) {
    	try (final FileOutputStream fos = ygm.openFileOutput(name, MODE_PRIVATE)) {
			fos.write(s);
		}catch (Exception e) {			
			e.printStackTrace();
		}
    }
    
    /**
     * Sizes the array from available() and reads once; any exception, such as a missing file,
     * returns null.
     */
    public static byte[] yayoReadFILE_java(String name) {
    	byte []data = null;
    	try {
			FileInputStream fis = ygm.openFileInput(name);
			data = new byte[fis.available()];
			fis.read(data);
			fis.close();
		} catch (Exception e) {					
			e.printStackTrace();
			data = null;
		}
    	return data ;
    }
    
    // One read call may return fewer bytes than asked: reads until the buffer is full or the
    // stream ends.
    private static void readFully(InputStream in, byte[] buffer) throws IOException {
    	int got = 0, n;
    	while (got < buffer.length && (n = in.read(buffer, got, buffer.length - got)) > 0) got += n;
    }
    
   /**
    * Reads a whole asset with readFully; returns null when it cannot be opened or read.
    */
   public static  byte[] yayoReadRES_java(String name) {  
    	byte[]data = null;
    	try{		
    		InputStream fis = ygm.getResources().getAssets().open(name);	
    		data = new byte[fis.available()];
			readFully(fis, data);
			fis.close();
    	}catch (Exception e){
			e.printStackTrace();
			data = null;
    	}
    	return data ;    	
    }
    
    /**
     * The index is taken before the increment, so once ten slots are used the store throws and
     * this and every later call returns 0.
     */
    public static int yayoOpen_java(String name) {  
    	try{
			AllFileName[AllFilelen++] = name ;   	
    		return lastHandle = AllFilelen - 1 ;
		} catch (Exception e) {			
			e.printStackTrace();
		}
    	return 0 ; 
    }
    
    // 逐个累加编号分片资源的大小，直到某个分片不存在为止
    public static int yayoGetDataLen_java(int index) {
    	// Pieces are named with their number in front; the loop ends only when opening the next
    	// one throws, so pieces of 1000000 and 250000 bytes give 1250000.
    	int pieceNo = 0 ;
    	int len = 0 ;
    	try {
    		while (true) {
    			final String filename = pieceNo+AllFileName[index] ;
    			final InputStream fis = ygm.getResources().getAssets().open(filename);
    			len += fis.available() ;
    			pieceNo ++ ;
    			fis.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return len ;
    	}
    }
    
    public static void yayoFlushScreen_java(int flush){
    	isPaint = 1;
    	gview.postInvalidate();
    	isPaint = 0;
    }
    
    public static void  yayoCloseData_java(int index){
    	
    }
    
    /**
     * Fills a desLen array from numbered pieces starting at byte srclen. Example: srclen 0, desLen
     * 1500000 copies piece 0 into bytes 0 to 999999, then 500000 bytes of piece 1. desLen 0
     * returns null; an exception returns the array filled so far.
     */
    public static byte[] yayoReadData_java(int index , int srclen,int desLen) {
    	byte[] data = null;
    	if(desLen == 0)return null ;
    	else{
    		data = new byte[desLen];
    		// Every piece but the last is taken to hold exactly this many bytes, since readcount
    		// advances by it.
    		int pieceSize = 1000000 ; 
    		int readcount = srclen ;
    		int pieceNo = 0 ;
    		try {    			
    			while(readcount<desLen){
    			final String filename = pieceNo+AllFileName[index] ;
    			final InputStream fis = ygm.getResources().getAssets().open(filename);
    			final byte []piece = new byte[Math.min(desLen-readcount,pieceSize)];
        	    readFully(fis, piece);
        	    for (int i = srclen; i < Math.min(desLen-srclen, pieceSize)+srclen; i++) {
					data[i] = piece[i-srclen];
				}
        	    readcount += pieceSize ; 
        	    pieceNo ++ ; 
        	    srclen = readcount ;
        	    fis.close();
    			}
        	    
			} catch (Exception e) {
				e.printStackTrace();
			}    	    
    	}
    	return data ;  
    }
    
    static void yayoPay_java(String proId, String Price, String Url) {
    	PurchaseHelper.purchase(proId, Price, Url, "0028");
    }
	
	/**
	 * Returns true when a_2.k() is true; otherwise records a stats event, calls a_2.a and returns
	 * false.
	 */
	static boolean yayoIsLogin_java(int i) {
		if (!a_2.k()) {
			StatsClient.onEvent(ygm, "plxm_login");
            a_2.a(ygm, "com.bodong.dpaysdk.LoginActivity.third_party");
			return false ; 
		} else {
			return true ; 
		}
	}
	
	public static void releaseSounds_java(int index) {
		yayosound.release();
	}
	/**
	 * Releases sound, tells native code, finishes, then System.exit ends the process.
	 */
	public static void yayoExitGame_java(int i) { 	  			
		StatsClient.onEvent(ygm, "plxm_exit");
		yayosound.release();
		ygm.yayoExitGame();
   	    ygm.finish();
   	    System.exit(0);
	}
	public static void playSounds_java(int index , int loop) {
		yayosound.playSound(index, loop);		
	}
	
	public static void stopSounds_java(int index){
		yayosound.stopSound(index);
	}
	
	/**
	 * No delay and a 100 ms period, about ten redraw requests a second; a running timer is left
	 * alone.
	 */
	public static void startTimer_java(int index) {  
		if(mTimerTask == null && mTimer == null) {
         mTimerTask = new ScreenRefreshTask() ;
         mTimer = new Timer() ;
         mTimer.schedule(mTimerTask, 0, 100);  
	  }
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so both fields are cleared for startTimer_java.
	 */
	public static void stopTimer_java(int index){
		if(null != mTimerTask) mTimerTask.cancel() ;
		if(null != mTimer)mTimer.cancel() ; 
		mTimerTask = null;
		mTimer = null ; 		
	}
	
	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();

	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first: paint, the *_java helpers and onActivityResult all use ygm.
		ygm = this ;
		StatsClient.setServerUrl("http://203.0.113.10/stats/index.php?");
		StatsClient.initialize(this);
		StatsClient.register(this) ;
		StatsClient.startSession(this) ;
		StatsClient.reportLaunch(this) ; 
		AccountManager.initialize();
		PurchaseHelper.userId = AccountManager.readSavedUserId();
		if (PurchaseHelper.userId == null) {
			PurchaseHelper.userId = "888888888";
		}

		AccountManager.startSync(PurchaseHelper.userId, "8888",
				"8888");
		// Must be filled before the first paint or touch, which scale by its size.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AllFileName = new String[10];
		AllFilelen = 1 ; 
		yayoInitMidlet();
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 主界面布局
		setContentView(R.layout.main);	
		gview = new GameView(this);
		// 游戏视图的容器
		LinearLayout container =(LinearLayout)findViewById(R.id.game_container);
		container.addView(gview); 
		mProgressDialog = new ProgressDialog(YayoGameMidlet.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");
        PurchaseHelper.initSdk();
	    touchListener = new  MouseTouchListener(this);
		gview.setOnTouchListener(touchListener);
		yayosound = new SoundManager(this);
	}
	
	
	public static void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ygm);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
	}
	
	public void dismissProgressDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
	}
	
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	View.OnTouchListener touchListener ;
	
	@Override
	public void onPause() {
		StatsClient.onPause(this) ;
		yayosound.pauseMusic();
		stopTimer_java(0);
		super.onPause();		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		StatsClient.onResume(this) ;
		yayosound.resumeMusic();
		// onPause cleared both timer fields, so the guard in startTimer_java lets a new timer
		// start.
		startTimer_java(0);
		Toast mToast=Toast.makeText(this, "游戏启动",
			     Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, displayMetrics.widthPixels/2, 0);
		mToast.show();
		return ;
	}
	

	
	@Override
	public boolean onKeyMultiple(int keyCode,int repeatCount ,KeyEvent event){
		return true ; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		// Consumed here and skipped in onKeyUp, so this activity never sends the centre key to
		// native code.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			return true ; 
		}
		
		// Home, back and volume act only on the first event; repeats fall through to native code
		// as 888.
		if ((keyCode == KeyEvent.KEYCODE_HOME)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
		    return true ; 
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& (event.getRepeatCount() == 0)) {
			yayosound.volumeUp(); 
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (event.getRepeatCount() == 0)) {
			yayosound.volumeDown(); 
		} else {
			// Sends the mapped code to native code, then lets the platform handle the key too.
			yayoKeyPress(getKeycode(keyCode));	
			return super.onKeyDown(keyCode, event);
		}		
		return true;
	}
	@Override
	public boolean onKeyLongPress (int keyCode, KeyEvent event){
		
		return true ;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		
		// Releases go out for every key but the centre one, including back and volume as 888.
		if(!(keyCode == KeyEvent.KEYCODE_DPAD_CENTER))yayoKeyRelease(getKeycode(keyCode));
		
		return true ;
	}
	

}
