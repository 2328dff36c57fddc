/*
 * Submits a one-unit order for a game item. purchase maps item codes "0000" to "0006" onto ids 159
 * to 165 in the shared currentOrder and sends a matching tag. It then sets the order's b field to
 * 1, appends the order to orderList, and passes the list with PurchaseCallback to a_2.a.
 * PurchaseCallback later reads currentOrder.a and clears the list, so both classes share these
 * static fields.
 */
package yayo.account;

import android.content.Context;

import com.bodong.dpaysdk.a_2;

import java.util.ArrayList;

public final class PurchaseHelper {
	private static String nickName;
	public static String userId;
	private static String extraInfo;
	private static String productCode;
	private static String itemCode;
	
        /**
         * The same order object is reused for every purchase, so its fields keep the values from
         * the previous call.
         */
        public static com.bodong.dpaysdk.entity.e currentOrder = new com.bodong.dpaysdk.entity.e();
        public static ArrayList<com.bodong.dpaysdk.entity.e> orderList = new ArrayList();
        /**
         * A single shared callback instance receives results for every submitted list.
         */
        public static com.bodong.dpaysdk.g.c callback = new PurchaseCallback();

	public static void initSdk(){
		com.bodong.dpaysdk.a_2.a((Context) YayoGameMidlet.ygm); 
	}
	
	/**
	 * For example, item code "0001" sets id 160 and sends the tag "plxm_slft".
	 */
	public static void purchase(String productcode, String itemcode, String nickname, String extrainfo){
		nickName = nickname;
		productCode = productcode;
		extraInfo = extrainfo;
		itemCode = itemcode;

		// An item code outside "0000" to "0006" sends no tag and leaves currentOrder.a as the
		// previous call set it.
		if(itemcode.equals("0000")) {
                currentOrder.a = 159;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_zhuce");
		} else if(itemcode.equals("0003")) {
                currentOrder.a = 162;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_fxgz");
	    } else if(itemcode.equals("0001")) {
                currentOrder.a = 160;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_slft");
		} else if(itemcode.equals("0002")) {
                currentOrder.a = 161;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_tmjz");
		} else if(itemcode.equals("0004")) {
                currentOrder.a = 163;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_dlxb");
	    } else if(itemcode.equals("0005")) {
                currentOrder.a = 164;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_lsxr");
		} else if(itemcode.equals("0006")) {
                currentOrder.a = 165;
		com.a.a.a_2.a(YayoGameMidlet.ygm, "plxm_gjd");
	    }

            currentOrder.b = 1;

            // The list is emptied only by PurchaseCallback, so each call relies on the previous
            // result having arrived.
            orderList.add(currentOrder);
            a_2.a(orderList, callback);
	}
}
