package com.fendator.roobroo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;

/**
 * Facts about the device the screens adapt to.
 */
public class CompatibilityUtil {

	/**
	 * A large or extra large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getNoOfCamera() {
		return Camera.getNumberOfCameras();
	}
}
