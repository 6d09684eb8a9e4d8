/*
 * Robolectric tests that drive the jjdll activity as the game would, through the AndroidNDKHelper
 * bridge, and read what the activity sends back from the log lines the bridge writes under its
 * TAG. Billing outcomes follow the static paid flag of SMSPurchase, which a test sets and the
 * @After method clears.
 */
package com.syvoto.jjdll.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;

import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JjdllTest {

	/**
	 * paid is static, so without this reset a paid test would make the orders of later tests
	 * succeed.
	 */
	@After
	public void unpaid() {
		SMSPurchase.setPaid(false);
	}

	// The game's native code sends a message through the bridge; the looper then runs.
	private static void fromGame(String method, String json) {
		AndroidNDKHelper.ReceiveGameMessage(method, json);
		// Runs posted main-thread work so that dialogs, toasts and replies exist before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Holds, in order, everything the activity sent to the game plus any failure the bridge
	 * logged.
	 */
	private static List<ShadowLog.LogItem> toGame() {
		return ShadowLog.getLogsForTag(AndroidNDKHelper.TAG);
	}

	@Test
	public void launchShowsTheEngineViewAndInitialisesBilling() {
		jjdll activity = Robolectric.buildActivity(jjdll.class).setup().get();

		// The first dialog shown at launch is the wait dialog, and it has already closed by the
		// end of setup.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("请稍候...", shadowOf((ProgressDialog) progress).getMessage().toString());
		assertFalse(progress.isShowing());
		// This is SMSPurchase.getReason(INIT_OK), so billing init found both the app id and the
		// key.
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, jjdll.getContext());
	}

	@Test
	public void unpaidOrderShowsTheReason() {
		Robolectric.buildActivity(jjdll.class).setup();
		fromGame("purchase", "{\"itemCode\":\"30000801414502\"}");
		assertEquals("购买失败：未付费", ShadowToast.getTextOfLatestToast());
		// An unpaid order only shows a toast and sends nothing to the game.
		assertTrue(toGame().isEmpty());
	}

	@Test
	public void paidOrdersReachTheGame() {
		Robolectric.buildActivity(jjdll.class).setup();
		SMSPurchase.setPaid(true);

		fromGame("purchase", "{\"itemCode\":\"30000801414502\"}");
		fromGame("activate", "{\"itemCode\":\"30000801414501\"}");
		// Replies keep the order of the messages, and each echoes its item code JSON.
		assertEquals("purchaseSuccess {\"itemCode\":\"30000801414502\"}", toGame().get(0).msg);
		assertEquals("activateSuccess {\"itemCode\":\"30000801414501\"}", toGame().get(1).msg);

		fromGame("purchaseProtect", "{\"itemCode\":\"30000801414507\"}");
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		assertEquals("购买结果", shadowOf(result).getTitle().toString());
		assertEquals("无敌罩×3 购买成功！", shadowOf(result).getMessage().toString());
		assertEquals("确定", result.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The protect purchase answers with a dialog only, so no third message reaches the game.
		assertEquals(2, toGame().size());
	}

	@Test
	public void orderWithoutItemCodeIsRefused() {
		Robolectric.buildActivity(jjdll.class).setup();
		int toasts = ShadowToast.shownToastCount();
		SMSPurchase.setPaid(true);
		fromGame("purchase", "{}");
		// With no itemCode the receiver's JSON lookup throws, the bridge logs that cause under TAG
		// as the only entry, and no toast follows.
		assertTrue(toGame().get(0).throwable instanceof JSONException);
		assertEquals(1, toGame().size());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void shareBoardOffersWeChatOnlyWithAUrl() {
		Robolectric.buildActivity(jjdll.class).setup();
		fromGame("openShare", "{\"url\":\"http://a.cn/g\"}");
		String board = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(board, board.startsWith("进击的萝莉，2014最火爆射击萝莉跑酷，快来玩吧！下载地址：http://a.cn/g"));
		assertTrue(board, board.contains("微信：") && board.contains("微信朋友圈："));

		// A second activity is built so that its share board becomes the latest dialog.
		Robolectric.buildActivity(jjdll.class).setup();
		fromGame("openShare", "{\"url\":\"http://a\"}");
		// With this url the board holds the bare text, with no link and no platform lines.
		assertEquals("进击的萝莉，2014最火爆射击萝莉跑酷，快来玩吧！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
