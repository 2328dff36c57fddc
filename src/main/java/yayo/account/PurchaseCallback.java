/*
 * Handles the result object passed back for an order that PurchaseHelper submitted with this
 * callback. A zero result.w counts as success: it sends the tag for the item id in
 * PurchaseHelper.currentOrder.a, shows a centered toast and calls yayoCallback(1). A matching
 * result.x text only calls a_2.a. Any other result shows a failure toast and calls
 * yayoCallback(0). Every path then clears the shared order list.
 */
package yayo.account;

import android.view.Gravity;
import android.widget.Toast;

import com.a.a.a_2;
import com.bodong.dpaysdk.c_2;

final class PurchaseCallback extends com.bodong.dpaysdk.g.c {
	@Override
	public final void a(c_2 result)
	{
		if (result.w == 0) {
            // The ids 159 to 165 are the ones purchase assigns. Each tag is the tag purchase sent
            // with "end" appended; for example, 162 sends "plxm_fxgz" there and "plxm_fxgzend"
            // here.
            if (PurchaseHelper.currentOrder.a == 159) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_zhuceend");
			} else if (PurchaseHelper.currentOrder.a == 162) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_fxgzend");
            } else if (PurchaseHelper.currentOrder.a == 160) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_slftend");
			} else if (PurchaseHelper.currentOrder.a == 161) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_tmjzend");
            } else if (PurchaseHelper.currentOrder.a == 163) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_dlxbend");
			} else if (PurchaseHelper.currentOrder.a == 164) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_lsxrend");
            } else if (PurchaseHelper.currentOrder.a == 165) {
		    	a_2.a(YayoGameMidlet.ygm, "plxm_gjdend");
            }
			Toast toast = Toast.makeText(YayoGameMidlet.ygm , "购买成功！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			YayoGameMidlet.ygm.yayoCallback(1);
        } else if(result.x.equals("余额不足")){
        	com.bodong.dpaysdk.a_2.a(YayoGameMidlet.ygm); 
        } else {
        	Toast toast;
        	// Code 903 gets a fixed message. For -3, -2 and 907, result.x is joined directly to
        	// the failure text; for any other code, such as 500, a comma separates the two.
        	if(result.w == 903)
        		toast = Toast.makeText(YayoGameMidlet.ygm, "用户未登录或登录过期，购买失败！", Toast.LENGTH_SHORT);
        	else
        		toast = Toast.makeText(YayoGameMidlet.ygm, 
        			result.x + (((result.w == -3) || (result.w == -2) || (result.w == 907)) ? "购买失败！" : "，购买失败！") , Toast.LENGTH_SHORT);
        	toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
        	YayoGameMidlet.ygm.yayoCallback(0);
        }
		// Clearing here keeps each purchase call submitting a list that holds only the current
		// order.
		PurchaseHelper.orderList.clear();
	}
}
