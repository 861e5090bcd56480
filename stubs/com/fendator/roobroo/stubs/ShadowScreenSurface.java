package com.fendator.roobroo.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part for a SurfaceView under Robolectric (whose own surface holder has no surface
 * and no canvas): the surface is a bitmap the size the screen gives it, which the app draws on
 * through lockCanvas and which is what the device shows.
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {

	/** A surface on the screen: created and sized by show, as Android does for a laid-out view. */
	public static class Screen extends FakeSurfaceHolder {
		private final Surface surface = new Surface();
		private Bitmap pixels = null;

		/** Android creates the surface at the view's size and tells the callbacks. */
		public void show(int width, int height) {
			pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback c : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				c.surfaceCreated(this);
			}
			emitSurfaceChanged(PixelFormat.RGB_565, width, height);
		}

		/** What the surface shows, or null before it was created. */
		public Bitmap pixels() {
			return pixels;
		}

		@Override
		public Canvas lockCanvas() {
			return pixels == null ? null : new Canvas(pixels);
		}

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return screen;
	}
}
