/*
 * Checks the quit dialog that the activity shows for quitGame: only its positive button calls
 * nativecloseApp, and the shadow counts those calls.
 */
package com.syvoto.jjdll.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuitTest.ShadowJjdll.class)
public class QuitTest {

	// Counts the calls of the native nativecloseApp; the native libraries are not loaded here.
	@Implements(jjdll.class)
	public static class ShadowJjdll extends ShadowActivity {
		/**
		 * This is static, so the test sets it to 0 before counting.
		 */
		static int closes;

		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		protected static void nativecloseApp() {
			closes++;
		}
	}

	private static AlertDialog quit(int button) {
		AndroidNDKHelper.ReceiveGameMessage("quitGame", "{}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", shadowOf(dialog).getTitle().toString());
		assertEquals("不再切一会儿么？", shadowOf(dialog).getMessage().toString());
		// Clicks the given button, then runs the looper so that the dismissal and any close call
		// have happened before returning.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void onlyExitClosesTheApp() {
		Robolectric.buildActivity(jjdll.class).setup();
		ShadowJjdll.closes = 0;

		// The negative button closes the dialog and leaves the count at 0, while the positive
		// button closes it and counts one.
		assertFalse(quit(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertEquals(0, ShadowJjdll.closes);
		assertFalse(quit(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertEquals(1, ShadowJjdll.closes);
	}
}
