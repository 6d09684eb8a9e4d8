/*
 * Reports each step of a scripted run by comparing against Robolectric's growing records. The
 * three counters hold how many shown dialogs, toasts and bridge log lines have already been
 * printed, so report prints only what is new. A dialog seen open is kept with its text until it
 * stops showing, and press searches for its button only among those dialogs. report must run after
 * every step, because it also runs the main looper that delivers the step's effects.
 */
package com.syvoto.jjdll.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the package's MAIN/LAUNCHER activity under Robolectric, then plays the
 * game's part from the file named by -Dgame, one line a step: "<method> <json>" goes to the NDK
 * bridge as the game's native code would send it, "press <button text>" clicks that button of the
 * dialog showing. After each step it prints what changed on screen and what was sent to the game.
 * Run: mvn test -Dtest=Launcher [-Dgame=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	// Written straight to standard error, in order with the native stand-ins' lines.
	private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
	/**
	 * Insertion order keeps dialogs in the order they appeared, and each value is that dialog's
	 * texts joined by " | ".
	 */
	private final Map<Dialog, String> open = new LinkedHashMap<Dialog, String>();
	private int dialogs;
	private int toasts;
	private int sent;

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the app's manifest, so no activity class has to be named
		// here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		out.println("== launch " + launch.getComponent().getClassName());
		report();
		String game = System.getProperty("game");
		if (game == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(game))) {
			// This splits at the first space only, so the line purchase {"a": 1} gives the method
			// purchase and the JSON {"a": 1}.
			String[] words = line.trim().split(" ", 2);
			// A blank line trims to "", and splitting that gives [""], so the line is skipped.
			if (words[0].isEmpty()) {
				continue;
			}
			out.println("> " + line.trim());
			if (words[0].equals("press")) {
				press(words.length > 1 ? words[1] : "");
			} else {
				// A method given without JSON is sent an empty object.
				AndroidNDKHelper.ReceiveGameMessage(words[0], words.length > 1 ? words[1] : "{}");
			}
			report();
		}
	}

	private void report() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			String seen = String.join(" | ", texts(shown.get(dialogs).getWindow().getDecorView()));
			open.put(shown.get(dialogs), seen);
			out.println("  dialog shows: " + seen);
		}
		// Iterates over a copy, because dialogs that have closed are removed from open inside the
		// loop.
		for (Dialog dialog : new ArrayList<Dialog>(open.keySet())) {
			if (!dialog.isShowing()) {
				// The first stored text names the dialog, so "购买结果 | 无敌罩×3 购买成功！ | 确定" prints
				// 购买结果.
				out.println("  dialog closes: " + open.remove(dialog).split(" \\| ")[0]);
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			// If several toasts appeared in one step, only the latest is printed.
			out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(AndroidNDKHelper.TAG);
		for (; sent < messages.size(); sent++) {
			ShadowLog.LogItem item = messages.get(sent);
			// Entries that carry a throwable are failures the bridge logged, not messages to the
			// game.
			out.println("  " + (item.throwable == null ? "to game: " + item.msg : "error: " + item.throwable));
		}
	}

	private void press(String text) {
		// The first matching button wins, searched in the order the dialogs opened, and a press
		// that matches nothing only prints a note.
		for (Dialog dialog : open.keySet()) {
			for (TextView view : shownTexts(dialog.getWindow().getDecorView())) {
				if (view instanceof Button && view.getText().toString().equals(text)) {
					view.performClick();
					return;
				}
			}
		}
		out.println("  no button \"" + text + "\" showing");
	}

	private static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		for (TextView text : shownTexts(view)) {
			found.add(text.getText().toString().replace("\n", " / "));
		}
		return found;
	}

	// The visible views with text, in the order of the view tree.
	private static List<TextView> shownTexts(View view) {
		List<TextView> found = new ArrayList<TextView>();
		// An invisible view hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		// TextViews with empty text are left out.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
