package com.fendator.roobroo.stubs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts Roobroo under Robolectric, the stand-in for an Android device here: the app is created
 * from its manifest, its launcher screen is opened as Android would, and what the screen shows is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void open() {
		Activity screen = Host.launch(RuntimeEnvironment.getApplication());
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(Host.describe(screen.getWindow().getDecorView()));
	}
}
