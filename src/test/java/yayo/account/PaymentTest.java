package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bodong.dpaysdk.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends GameHarness {
	static final int PAID = 0xFF00C000, FAILED = 0xFFC00000, PAYING = 0xFFFF8000;

	static int callbackMark() {
		return framePixel(390, 10);
	}

	static int payingMark() {
		return framePixel(370, 10);
	}

	/** Buys item 0000 as the native game does and lets the SDK's answer arrive. */
	static void buy() {
		YayoGameMidlet.yayoPay_java("plxm", "0000", "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void unpaidAndLoggedOut() {
		a_2.setLoggedIn(false);
		a_2.setAnswer(1, "未支付");
	}

	@Test
	public void notLoggedInOpensTheLoginScreenAndItsResultGoesOnToTheGame() {
		YayoGameMidlet game = launch();
		assertFalse(YayoGameMidlet.yayoIsLogin_java(0));
		IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(11, login.requestCode);
		assertEquals("com.bodong.dpaysdk.LoginActivity.third_party", login.intent.getAction());
		// A cancelled login tells the game it failed and starts no payment.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(FAILED, callbackMark());
		assertEquals(BACKGROUND, payingMark());
		a_2.setLoggedIn(true);
		// After a successful login the game goes on to pay, and the paying mark shows it.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(PAYING, payingMark());
		assertTrue(YayoGameMidlet.yayoIsLogin_java(0));
	}

	@Test
	public void itemCodesBecomeTheirProductsAndTheOrderListIsEmptiedByTheAnswer() {
		launch();
		String[] items = {"0000", "0001", "0002", "0003", "0004", "0005", "0006"};
		for (int i = 0; i < items.length; i++) {
			YayoGameMidlet.yayoPay_java("plxm", items[i], "");
			// Item codes 0000 to 0006 map to products 159 to 165, one of each: "0003" gives 162.
			assertEquals(159 + i, PurchaseHelper.currentOrder.a);
			assertEquals(1, PurchaseHelper.currentOrder.b);
			assertEquals(1, PurchaseHelper.orderList.size());
			shadowOf(Looper.getMainLooper()).idle();
			// Each order is held in orderList until the answer arrives, which empties the list.
			assertTrue(PurchaseHelper.orderList.isEmpty());
		}
	}

	@Test
	public void aPaidAnswerReportsTheEventTheToastAndSuccess() {
		launch();
		// Code 0 means paid.
		a_2.setAnswer(0, "");
		ShadowLog.clear();
		buy();
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(PAID, callbackMark());
		// The first event is logged when the purchase starts and the second only once it has been
		// paid.
		assertEquals("[onEvent plxm_zhuce, onEvent plxm_zhuceend]", logs(com.a.a.a_2.TAG));
	}

	@Test
	public void otherFailuresGiveTheirToastsAndFailure() {
		launch();
		// Each row gives an answer code, the SDK's message and the toast that the game shows for
		// it.
		String[][] answers = {{"903", "x", "用户未登录或登录过期，购买失败！"}, {"-2", "取消", "取消购买失败！"},
				{"5", "网络错误", "网络错误，购买失败！"}};
		for (String[] answer : answers) {
			a_2.setAnswer(Integer.parseInt(answer[0]), answer[1]);
			YayoGameMidlet.ygm.yayoCallback(-1); // greys the mark, so that each failure shows afresh
			buy();
			assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
			assertEquals(FAILED, callbackMark());
		}
	}

	@Test
	public void tooLittleCreditOpensTheRechargeScreenAndEachOutcomeGoesOnToTheGame() {
		// Each row gives the recharge screen's result code, its extra_recharge_result (null leaves
		// the extra out), the toast, the callback mark and the paying mark. Only a result of 1
		// goes back to paying.
		Object[][] outcomes = {
				{Activity.RESULT_CANCELED, null, "余额不足，购买失败！", FAILED, BACKGROUND},
				{Activity.RESULT_OK, 1, "充值成功！", BACKGROUND, PAYING},
				{Activity.RESULT_OK, 2, "充值失败！", FAILED, BACKGROUND},
				{Activity.RESULT_OK, null, "充值失败！", FAILED, BACKGROUND}};
		for (Object[] outcome : outcomes) {
			// A fresh launch for each row starts from clean marks, and the pause at the end of the
			// row stops the old activity.
			YayoGameMidlet game = launch();
			a_2.setAnswer(1, "余额不足");
			buy();
			IntentForResult recharge = shadowOf(game).getNextStartedActivityForResult();
			assertEquals(12, recharge.requestCode);
			Intent result = new Intent().putExtra("extra_recharge_id", "r1");
			if (outcome[1] != null) result.putExtra("extra_recharge_result", (int) outcome[1]);
			shadowOf(game).receiveResult(recharge.intent, (int) outcome[0], result);
			assertEquals(outcome[2], ShadowToast.getTextOfLatestToast());
			assertEquals(outcome[3], callbackMark());
			assertEquals(outcome[4], payingMark());
			controller.pause();
		}
	}
}
