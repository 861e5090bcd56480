package com.fendator.roobroo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.RoobrooService;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric, which stands in for the Android device here: what Android
 * does around the app (the device's media, starting the launcher) and reading what a screen
 * shows.
 */
public class Host {

	/** WAV sound data at 8 kHz, 16-bit, mono. */
	private static final int RING_BYTES_PER_SECOND = 16000;

	/**
	 * Does what Android does for the app before it runs: the app's service answers a bind with its
	 * binder, and Robolectric's media player, which plays only sources it has been told of, knows
	 * the ring tone, as long as its sound file lasts.
	 */
	static void prepareDevice(Application app) {
		RoobrooService service = Robolectric.buildService(RoobrooService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, RoobrooService.class), service.onBind(null));
		AssetFileDescriptor ring = app.getResources().openRawResourceFd(R.raw.phone);
		final int millis = (int) (ring.getLength() * 1000 / RING_BYTES_PER_SECOND);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
			new WeakHashMap<Activity, ActivityController<? extends Activity>>();

	/** Drives a started screen's lifecycle as Android does (pause, resume, stop, destroy). */
	public static ActivityController<? extends Activity> lifecycle(Activity activity) {
		return CONTROLLERS.get(activity);
	}

	/** Starts the launcher activity, as Android does when the user opens the app. */
	public static Activity launch(Context context) {
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(start);
	}

	/** Builds and shows the activity an intent names, as Android does. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			Activity activity = controller.get();
			CONTROLLERS.put(activity, controller);
			controller.setup();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a user sees on a view tree, one a line: "[button] Sign in", "[field] hint". */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			out.append("[field] ").append(field.getText().length() > 0 ? field.getText() : field.getHint()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String kind = view instanceof android.widget.CompoundButton ? "[choice] "
					: view instanceof android.widget.Button ? "[button] " : "";
			out.append(kind).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
