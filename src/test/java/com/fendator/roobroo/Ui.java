package com.fendator.roobroo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.stubs.Server;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user does and sees in the tests: open screens, type, click, wait for the app's and the
 * server's answers and read the screen.
 */
public final class Ui {

	private Ui() {
	}

	public static RoobrooApp app() {
		return (RoobrooApp) RuntimeEnvironment.getApplication();
	}

	public static Server server() {
		return Server.get();
	}

	/** Runs what is due on the main looper, then waits until the condition holds (5 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The screen never got there");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lets the app and the server answer: the main looper runs while the app's and the server's
	 * times pass (half a second, well past the app's lists' 200 ms update timer).
	 */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Signs the user in with the password the user has on the server: the screen that follows. */
	public static <T extends Activity> T signIn(String user) {
		Activity login = launch();
		type(login, R.id.userNametxt, user);
		type(login, R.id.passwordtxt, server().account(user).password);
		click(login, R.id.signInBtn);
		settle();
		T next = next();
		settle();
		return next;
	}

	/** The view under the given one that shows exactly this text, or null. */
	public static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch() {
		return (T) Host.launch(app());
	}

	/** Opens the screen the app asked Android to start last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("No screen was started");
		}
		return (T) Host.start(intent);
	}

	/** Returns to a screen as Android does when the one above it finishes: it resumes. */
	public static void returnTo(Activity screen) {
		Host.lifecycle(screen).pause().resume();
	}

	public static Intent nextIntent() {
		settle();
		return shadowOf(app()).getNextStartedActivity();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/** Clicks a view as a user can: one that is shown and enabled. */
	public static void click(View view) {
		if (!view.isShown() || !view.isEnabled()) {
			throw new AssertionError("A user can't click " + view);
		}
		if (!view.performClick()) {
			throw new AssertionError("Nothing happened on a click of " + view);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list on a screen that shows the given adapter's rows. */
	public static android.widget.ListView list(Activity screen, android.widget.Adapter adapter) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
		views.add(screen.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof android.widget.ListView && ((android.widget.ListView) view).getAdapter() == adapter) {
				return (android.widget.ListView) view;
			}
			if (view instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
					views.add(((android.view.ViewGroup) view).getChildAt(i));
				}
			}
		}
		throw new AssertionError("No such list on " + screen);
	}

	/** The texts of each row a list shows, one string a row. */
	public static java.util.List<String> rows(android.widget.ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(Host.describe(list.getChildAt(i)).trim().replace('\n', ' '));
		}
		return rows;
	}

	/** The drawable resource an image view shows. */
	public static int image(android.widget.ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** What a dialog shows, one text a line. */
	public static String shows(Dialog dialog) {
		return Host.describe(dialog.getWindow().getDecorView());
	}

	public static String shows(Activity screen) {
		return Host.describe(screen.getWindow().getDecorView());
	}
}
