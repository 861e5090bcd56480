package com.fendator.roobroo.stubs;

/**
 * Stand-in engine's video, whiteboard, image sharing and desktop view of a running session (the
 * native engine is not available here).
 */
public class Media {

	private final Server server;

	Media(Server server) {
		this.server = server;
	}

	void videoClicked(int id) {
		throw new UnsupportedOperationException("videoClicked");
	}

	boolean previewFrame(int id, byte[] data, int flag) {
		throw new UnsupportedOperationException("previewFrame");
	}

	void playerSize(int id, int width, int height) {
		throw new UnsupportedOperationException("playerSize");
	}

	boolean whiteBoardOn(int id) {
		return false;
	}

	void showWhiteBoard(int id, boolean on) {
		throw new UnsupportedOperationException("showWhiteBoard");
	}

	void showImage(int id, String path) {
		throw new UnsupportedOperationException("showImage");
	}

	void draw(int id, int startX, int startY, int endX, int endY, boolean reset, boolean pen) {
		throw new UnsupportedOperationException("draw");
	}

	void clear(int id) {
		throw new UnsupportedOperationException("clear");
	}

	void tabChanged(int id) {
		throw new UnsupportedOperationException("tabChanged");
	}

	void pageIndex(int id, int index) {
		throw new UnsupportedOperationException("pageIndex");
	}
}
