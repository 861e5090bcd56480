package com.fendator.roobroo.jni.video;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.CompatibilityUtil;
import com.fendator.roobroo.util.Constants;

import java.io.IOException;

/**
 * The local camera: shows its preview on the surface it is given and hands every preview frame to
 * the session. The engine creates it when the user's video goes on and calls destructor when it
 * goes off. A video pane built before that reads no capturer, so the capturer hands itself to the
 * pane and takes the pane's preview surface, which then already exists.
 */
public class VideoCapturer implements IVideoCapturer, Camera.PreviewCallback {

	private static final String LOG_CAT = "VideoCapturer";
	private RoobrooApp roobrooApp = null;
	private Camera camera = null;
	private SurfaceHolder holder = null;
	/** Whether the camera open now faces the user. */
	private boolean frontOpen = false;

	public VideoCapturer(RoobrooApp roobrooApp) {
		this.roobrooApp = roobrooApp;
		roobrooApp.setVideoCapturer(this);
		ISessionActivity activity = roobrooApp.getSession() == null ? null
				: roobrooApp.getSession().getSessionWindow();
		if (activity != null && activity.getVideoFragment() != null) {
			activity.getVideoFragment().setiVideoCapturer(this);
			if (activity.getCameraSurfaceHolder() != null) {
				surfaceCreated(activity.getCameraSurfaceHolder());
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera == null) {
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCamera();
		this.holder = null;
	}

	/**
	 * Opens the camera the session asks for. When that is the one already open (the switch
	 * button, a long press), the other one is asked for and saved.
	 */
	@Override
	public void switchCamera() {
		Session session = roobrooApp.getSession();
		if (session.isFrontCam() == frontOpen) {
			session.setFrontCam(!frontOpen);
		}
		stopCamera();
		startCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Session session = roobrooApp.getSession();
		if (session != null) {
			session.onPreviewFrame(session.getId(), data, session.isFrontCam() ? 1 : 0);
		}
	}

	/**
	 * Stops the camera and unregisters this capturer.
	 */
	public void destructor() {
		stopCamera();
		holder = null;
		roobrooApp.setVideoCapturer(null);
		ISessionActivity activity = roobrooApp.getSession() == null ? null
				: roobrooApp.getSession().getSessionWindow();
		if (activity != null && activity.getVideoFragment() != null
				&& activity.getVideoFragment().getiVideoCapturer() == this) {
			activity.getVideoFragment().setiVideoCapturer(null);
		}
	}

	private void startCamera() {
		Session session = roobrooApp.getSession();
		if (holder == null || session == null) {
			return;
		}
		int facing = session.isFrontCam() ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < CompatibilityUtil.getNoOfCamera(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
			}
		}
		try {
			camera = Camera.open(cameraId);
			frontOpen = session.isFrontCam();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(Constants.VIDEO_CAP_WIDTH, Constants.VIDEO_CAP_HEIGHT);
			parameters.setPreviewFormat(Constants.CAM_CAP_IMAGE_FORMATE);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(LOG_CAT, "Camera preview could not start " + e);
			stopCamera();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
