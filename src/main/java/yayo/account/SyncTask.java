/*
 * Sends the account credentials to serverUrl on a worker thread and saves the id the server
 * returns. The request body is a URL-encoded XML document holding the id, the escaped nickname and
 * password, and an MD5 signature. If the request succeeds and the reply, after its first two
 * characters, is a 9-character id, that id goes to PurchaseHelper.userId. The id and its MD5 check
 * are then written in the 41-character format readSavedUserId verifies. Apart from the early exit
 * and an interrupted sleep, every run ends by posting owner.status to the handler.
 */
package yayo.account;

import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

final class SyncTask implements Runnable {
  final AccountManager owner;

  SyncTask(AccountManager accountManager) {
    this.owner = accountManager;
  }

  @Override
  public final void run() {
    // When busy is false, the run does nothing and posts no message.
    if (this.owner.busy)
      try {
        // If this sleep is interrupted, the outer catch skips the request and the final message.
        Thread.sleep(100L);
        BufferedReader in = null;
        StringBuilder xmlString = new StringBuilder();
        String result = "";
        String usermessage = "";
        try {
          String msg = null;
          HttpURLConnection conn = (HttpURLConnection)new URL(owner.serverUrl).openConnection();
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setRequestMethod("POST");
          // Ten-second limits apply to connecting and to reading. A timeout raises
          // SocketTimeoutException, which the InterruptedIOException catch maps to status 1. That
          // catch must come before the IOException catch, since Java rejects a subclass catch
          // placed after its superclass.
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(10000);
          conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
          OutputStream os = conn.getOutputStream();
          String xmldata = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
          xmldata += "<yayo>";
          xmldata += "<UserId>" + AccountManager.userId + "</UserId>";
          xmldata += "<NickName>" + TextUtils.htmlEncode(AccountManager.nickName) + "</NickName>";
          xmldata += "<UserPassword>" + TextUtils.htmlEncode(AccountManager.password) + "</UserPassword>";
          // The signature is the MD5 of the URL-encoded concatenation of id, nickname, password
          // and a fixed suffix. The id is also placed in the XML without HTML escaping.
          String s = AccountManager.userId + AccountManager.nickName + AccountManager.password + "Eastbay Example Games Ltd.";
          s = URLEncoder.encode(s, "utf-8");
          String md5str = AccountManager.md5Hex(s.getBytes("utf-8"));
          xmldata += "<sign>" + md5str + "</sign>";
          xmldata += "</yayo>";
          // The whole document is URL-encoded and written as the raw body, with no form field
          // name.
          xmldata = URLEncoder.encode(xmldata, "utf-8");
          os.write(xmldata.getBytes());
          os.close();
          in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          // readLine drops line breaks, so a multi-line reply is joined into one string.
          while ((msg = in.readLine()) != null)
            xmlString.append(msg);
          result = xmlString.toString();
        } catch (InterruptedIOException ex) {
          ex.printStackTrace();
          // timeout
          this.owner.status = 1;
          result = null;
        } catch (IOException e) {
          e.printStackTrace();
          // network error
          this.owner.status = 2;
          result = null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            this.owner.busy = false;
        }
        // The reply is used only while status is still 0; status goes back to 0 only when
        // SyncHandler handles the message.
        if ((result != null) && 
          (this.owner.status == 0)) {
          try {
            result = URLDecoder.decode(result, "utf-8");
          } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
          }
          // The first two characters are skipped; for example, a reply of "xx123456789" leaves
          // "123456789", whose length of 9 is accepted.
          usermessage = result.length() < 2 ? "" : result.substring(2);
          if ((!usermessage.equals("")) && (usermessage.length() == 9)) {
            try {
              usermessage = URLDecoder.decode(usermessage, "utf-8");
            } catch (UnsupportedEncodingException ex) {
              ex.printStackTrace();
            }
            PurchaseHelper.userId = usermessage;
            // The key matches the one readSavedUserId rebuilds, so a 9-character id plus 32 hex
            // characters gives the 41-character record it expects.
            String key = usermessage + "Example Games Ltd.";
            String md5data = AccountManager.md5Hex(key.getBytes());
            usermessage = usermessage + md5data;
            // The record is saved both through the midlet and to /sdcard/yayodata; readSavedUserId
            // tries them in that order.
            YayoGameMidlet.yayoWriteFILE_java(usermessage.getBytes(), "yayouserid.txt");
            File ff = new File("/sdcard/yayodata");
            File id = new File(ff, "yayouserid.txt");
            try (FileOutputStream os = new FileOutputStream(id)) {
              os.write(usermessage.getBytes());
            } catch (FileNotFoundException ex) {
              ex.printStackTrace();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
          } 
        } 
        Message msg = new Message();
        // Carries 0, 1 or 2 from the sync result; SyncHandler then resets status to 0.
        msg.what = this.owner.status;
        this.owner.handler.sendMessage(msg);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
  }
}
