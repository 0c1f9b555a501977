/*
 * Robolectric tests of AppActivity's payment calls: WeChat, Alipay, openDangBeiPay and
 * openShaFaPay. PayTask.resultStatus and TVPayment.resultStatus pick the answer those pay classes
 * give. unpaid puts them back to their unpaid values, 6001 and -1, after each test so no status
 * leaks into the next.
 */
package com.prisavex.xbbtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.xmxgame.pay.TVPayment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private AppActivity app;

	@Before
	public void start() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void unpaid() {
		PayTask.resultStatus = "6001";
		TVPayment.resultStatus = -1;
	}

	@Test
	public void wxpayHandsItsOrderToWeChat() {
		// The first argument is not checked; the rest land unchanged in the Intent's extras.
		AppActivity.wxpay("any", "partner-1", "prepay-1", "nonce-1", "1700000000", "Sign=WXPay", "sign-1", "ext-1");

		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("YOUR_WX_APP_ID", sent.getStringExtra("appId"));
		assertEquals("partner-1", sent.getStringExtra("partnerId"));
		assertEquals("prepay-1", sent.getStringExtra("prepayId"));
		assertEquals("nonce-1", sent.getStringExtra("nonceStr"));
		assertEquals("1700000000", sent.getStringExtra("timeStamp"));
		assertEquals("Sign=WXPay", sent.getStringExtra("packageValue"));
		assertEquals("sign-1", sent.getStringExtra("sign"));
		assertEquals("ext-1", sent.getStringExtra("extData"));
		// wxispaysupported reports 0 here, the same value the API's getWXAppSupportAPI returns.
		assertEquals(0, AppActivity.wxispaysupported());
	}

	@Test
	public void alipayTellsTheGameAlipaysAnswer() throws InterruptedException {
		// Alipay status paired with the code the game is told: 9000 paid gives 0, 8000 gives -3,
		// 4000 gives -1, and 6001 cancelled gives -2.
		String[][] answers = { { "9000", "0" }, { "8000", "-3" }, { "4000", "-1" }, { "6001", "-2" } };
		for (int i = 0; i < answers.length; i++) {
			PayTask.resultStatus = answers[i][0];
			// The order info arrives URL-encoded; the final check shows it decoded, with the sign
			// and sign_type RSA appended.
			AppActivity.alipay("subject%3D%22Gems%22%26total_fee%3D%226.00%22", "c2lnbg==");

			List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("cocos2dcpp");
			// The answer arrives asynchronously, so the loop waits up to 500 × 10 ms for the i-th
			// log line. It idles the main looper each time so that posted work runs.
			for (int wait = 0; told.size() <= i && wait < 500; wait++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
				told = ShadowLog.getLogsForTag("cocos2dcpp");
			}
			assertEquals("AliPayCallback " + answers[i][1], told.get(i).msg);
		}
		assertEquals("subject=\"Gems\"&total_fee=\"6.00\"&sign=\"c2lnbg==\"&sign_type=\"RSA\"", PayTask.lastOrderInfo);
	}

	@Test
	public void dangBeiIsPaidOnlyWhenItsScreenAnswersOk() {
		((AppActivity) AppActivity.getAppActivityObj()).openDangBeiPay("p1", "Gems", "6.00", "100 gems", "dangbei", "order-1", "x");

		IntentForResult pay = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(DangBeiPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("order-1", pay.intent.getStringExtra("order"));
		assertEquals("6.00", pay.intent.getStringExtra("Pprice"));
		// A cancelled result leaves the payment undone; only RESULT_OK with back set to 1 marks it
		// done.
		shadowOf(app).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
		assertFalse(AppActivity.checkDBPayDone());

		shadowOf(app).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("back", 1));
		assertTrue(AppActivity.checkDBPayDone());
	}

	@Test
	public void shaFaIsPaidOnElevenAndAFailureShowsItsToast() {
		AppActivity game = (AppActivity) AppActivity.getAppActivityObj();
		game.openShaFaPay("Gems", 1, "6", "order-1", "");
		// TVPayment.create reports 1 and then the final status. The default -1 leaves the payment
		// unpaid, 11 marks it paid, and 12 shows a failure toast.
		assertFalse(AppActivity.checkSFPayDone());

		TVPayment.resultStatus = 11;
		game.openShaFaPay("Gems", 1, "6", "order-2", "");
		assertTrue(AppActivity.checkSFPayDone());

		TVPayment.resultStatus = 12;
		game.openShaFaPay("Gems", 1, "6", "order-3", "");
		assertFalse(AppActivity.checkSFPayDone());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Status 2 shows the order-request error toast.
		TVPayment.resultStatus = 2;
		game.openShaFaPay("Gems", 1, "6", "order-4", "");
		assertEquals("订单信息请求出错", ShadowToast.getTextOfLatestToast());
	}
}
