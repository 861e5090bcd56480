/*
 * Replaces Session's native methods, and each one looks up Server.get() again on every call. The
 * arguments go to the sessions part for audio, close, chat and user changes, or to the media part
 * for video clicks, preview frames, whiteboard, drawing and pages. handleClose ignores its mode
 * argument.
 */
package com.fendator.roobroo.stubs;

import com.fendator.roobroo.session.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine behind Session (not available here): each native goes to the
 * stand-in server's running session, which answers through the app's callbacks.
 */
@Implements(Session.class)
public class ShadowSession {

	private static Sessions sessions() {
		return Server.get().sessions;
	}

	private static Media media() {
		return Server.get().media;
	}

	@Implementation
	protected boolean getAudioState(int id) {
		return sessions().audioState(id);
	}

	@Implementation
	protected boolean getVideoState(int id) {
		return sessions().videoState(id);
	}

	@Implementation
	protected void audioClicked(int id) {
		sessions().audioClicked(id);
	}

	@Implementation
	protected void videoClicked(int id) {
		media().videoClicked(id);
	}

	@Implementation
	protected void handleClose(int id, int mode) {
		sessions().close(id);
	}

	@Implementation
	protected void chatCommand(int id, int command) {
		sessions().typing(id, command == 1);
	}

	@Implementation
	protected void chatMessageTyped(int id, String message) {
		sessions().chat(id, message);
	}

	@Implementation
	protected void sendUserAudioChange(int id, String userName, int status) {
		sessions().userAudioChange(id, userName, status);
	}

	@Implementation
	protected void sendUserVideoChange(int id, String userName, int status) {
		sessions().userVideoChange(id, userName, status);
	}

	@Implementation
	protected void sendUserTypeChange(int id, String userName, int status) {
		sessions().userTypeChange(id, userName, status);
	}

	@Implementation
	protected void sendUserStatusChange(int id, String userName, int status) {
		sessions().userStatusChange(id, userName, status);
	}

	@Implementation
	protected boolean onPreviewFrame(int id, byte[] data, int flag) {
		return media().previewFrame(id, data, flag);
	}

	@Implementation
	protected void playerDestSizeChanged(int id, int width, int height) {
		media().playerSize(id, width, height);
	}

	@Implementation
	protected boolean getWhiteBoardStat(int id) {
		return media().whiteBoardOn(id);
	}

	@Implementation
	protected void showWhiteBoard(int id, boolean flag) {
		media().showWhiteBoard(id, flag);
	}

	@Implementation
	protected void showImage(int id, String imagePath) {
		media().showImage(id, imagePath);
	}

	@Implementation
	protected void onDrawFreeHand(int id, int startX, int startY, int endX, int endY,
			boolean isReset, boolean isPen) {
		media().draw(id, startX, startY, endX, endY, isReset, isPen);
	}

	@Implementation
	protected void onClearScreen(int id) {
		media().clear(id);
	}

	@Implementation
	protected void onTabChanged(int id) {
		media().tabChanged(id);
	}

	@Implementation
	protected void setPageIndex(int id, int index) {
		media().pageIndex(id, index);
	}
}
