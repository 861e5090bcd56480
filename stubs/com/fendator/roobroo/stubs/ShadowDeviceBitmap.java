package com.fendator.roobroo.stubs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands in for the device's bitmap copy that Robolectric's legacy graphics lacks: a device copies
 * an RGB 565 buffer (two bytes a pixel, in the device's little-endian order) into an RGB_565
 * bitmap; here those pixels are widened to ARGB. Other copies are Robolectric's own.
 */
@Implements(Bitmap.class)
public class ShadowDeviceBitmap extends ShadowLegacyBitmap {

	@Implementation
	@Override
	protected void copyPixelsFromBuffer(Buffer src) {
		if (getConfig() != Bitmap.Config.RGB_565 || !(src instanceof ByteBuffer)) {
			super.copyPixelsFromBuffer(src);
			return;
		}
		ByteBuffer bytes = ((ByteBuffer) src).duplicate().order(ByteOrder.LITTLE_ENDIAN);
		int[] argb = new int[getWidth() * getHeight()];
		if (bytes.remaining() < argb.length * 2) {
			throw new RuntimeException("Buffer not large enough for pixels");
		}
		for (int i = 0; i < argb.length; i++) {
			int v = bytes.getShort() & 0xffff, r = v >> 11, g = (v >> 5) & 0x3f, b = v & 0x1f;
			argb[i] = 0xff000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
		}
		setPixels(argb, 0, getWidth(), 0, 0, getWidth(), getHeight());
		src.position(src.position() + argb.length * 2);
	}
}
