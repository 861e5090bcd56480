/*
 * Launches the login screen and inflates every layout resource into a new FrameLayout from it. The
 * test fails, naming the layout, if any inflation returns null.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fendator.roobroo.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** Every layout inflates with its views, custom ones included, and the resources they use. */
	@Test
	public void everyLayoutInflates() throws Exception {
		LoginActivity screen = Ui.launch();
		LayoutInflater inflater = screen.getLayoutInflater();
		// Each public static field of R.layout is a layout id; getInt(null) reads its static
		// value.
		for (Field layout : R.layout.class.getFields()) {
			assertNotNull(layout.getName(),
					inflater.inflate(layout.getInt(null), new FrameLayout(screen), true));
		}
	}
}
