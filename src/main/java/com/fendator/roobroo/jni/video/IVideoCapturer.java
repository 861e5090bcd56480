package com.fendator.roobroo.jni.video;

import android.view.SurfaceHolder;

/**
 * The local camera capture as the video pane drives it.
 */
public interface IVideoCapturer extends SurfaceHolder.Callback {
	void switchCamera();
}
