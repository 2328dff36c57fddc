/*
 * Loads and checks the player's saved account id, and holds the credentials that a background sync
 * sends. A saved record is a 9-character id followed by the 32-character MD5 hex of that id plus a
 * fixed suffix. readSavedUserId reads the record through YayoGameMidlet and falls back to a file
 * under /sdcard/yayodata. initialize must run before startSync, because startSync dereferences the
 * singleton. startSync stores the credentials in static fields and hands them to SyncTask on a new
 * thread.
 */
package yayo.account;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class AccountManager {
	private static AccountManager instance;
	/**
	 * These static credentials are set by startSync and read by SyncTask when it builds the
	 * request.
	 */
	static String userId;
	static String nickName;
	static String password;
	/**
	 * Set by startSync; SyncTask clears it in its finally block whether the request succeeds or
	 * fails.
	 */
	boolean busy = false;
	// 0 = idle/ok, 1 = timeout, 2 = network error
	int status = 0;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * calls initialize.
	 */
	protected Handler handler = new SyncHandler(this);
	
	String serverUrl = "http://sync.example/network.php";	
	
	/**
	 * Returns null unless the record is exactly 41 characters and its last 32 characters match
	 * md5Hex of the first 9 plus the suffix.
	 */
	public static String readSavedUserId(){
		String userId = null;
		byte[] buffer = YayoGameMidlet.yayoReadFILE_java("yayouserid.txt");
		if(buffer != null){
			String user = new String(buffer);
			// 9-character id followed by its 32-character MD5 check
			if(user.length() == 41){
				String userid = user.substring(0, 9);
				String key = userid + "Example Games Ltd.";
				String md5 = md5Hex(key.getBytes());
				String md5str = user.substring(9);
				if(md5str.equals(md5)){
					userId = userid;
				}else{
					userId = null;
				}
			}else{
				userId = null;
			}
		}else{
			// This fallback runs only when the midlet read returns null; any exception here is
			// printed, and userId stays null.
			File ff = new File("/sdcard/yayodata");
			File id = new File(ff, "yayouserid.txt");
			try {
				InputStream is = new FileInputStream(id);
				byte[] data = new byte[is.available()];
				is.read(data);
				is.close();
				String user = new String(data);
				if(user.length() == 41){
					String userid = user.substring(0, 9);
					String key = userid + "Example Games Ltd.";
					String md5 = md5Hex(key.getBytes());
					String md5str = user.substring(9);
					if(md5str.equals(md5)){
						userId = userid;
					}else{
						userId = null;
					}
				}else{
					userId = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userId;
	}
	
	/**
	 * Returns lowercase hex with two characters per byte, so the 16-byte MD5 digest gives 32
	 * characters; on any exception it returns null.
	 */
	static String md5Hex(byte[] src) {
		String ret = null;
		try {
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    md.update(src);
                    
            StringBuffer res = new StringBuffer();
            byte[] buf = md.digest();
            for (int i = 0; i < buf.length; i++)
            	res.append(String.format("%02x", buf[i] & 0xFF));
		    ret = res.toString();
		} catch (Exception e){
            e.printStackTrace();
            return null;
        }		
		return ret;
	}

	/**
	 * Returns at once; SyncTask reads the static fields and busy flag on its own thread.
	 */
	public static void startSync(String userid, String userpsw, String nick){
		userId = userid;
		password = userpsw;
		nickName = nick;
		instance.busy = true;
		new Thread(new SyncTask(instance)).start();
	}
	
	/**
	 * Creates the singleton along with its handler, then creates /sdcard/yayodata if it is absent;
	 * the result of mkdir is ignored.
	 */
	public static void initialize(){
		instance = new AccountManager();
		File ff = new File("/sdcard/" + "yayodata");
		if(!ff.exists()){
			ff.mkdir();
		}
	}
}
