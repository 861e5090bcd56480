package com.fendator.roobroo.stubs;

/**
 * Stand-in server's calls, invitations and running meeting sessions (the native engine is not
 * available here).
 */
public class Sessions {

	private final Server server;
	/** A meeting to reopen at the next sign-in: id, password, audio on, video on. */
	private Object[] kept = null;

	Sessions(Server server) {
		this.server = server;
	}

	boolean audioState(int id) {
		return false;
	}

	boolean videoState(int id) {
		return false;
	}

	void audioClicked(int id) {
		throw new UnsupportedOperationException("audioClicked");
	}

	void close(int id) {
		throw new UnsupportedOperationException("close");
	}

	void typing(int id, boolean typing) {
		throw new UnsupportedOperationException("typing");
	}

	void chat(int id, String message) {
		throw new UnsupportedOperationException("chat");
	}

	void userAudioChange(int id, String userName, int status) {
		throw new UnsupportedOperationException("userAudioChange");
	}

	void userVideoChange(int id, String userName, int status) {
		throw new UnsupportedOperationException("userVideoChange");
	}

	void userTypeChange(int id, String userName, int status) {
		throw new UnsupportedOperationException("userTypeChange");
	}

	void userStatusChange(int id, String userName, int status) {
		throw new UnsupportedOperationException("userStatusChange");
	}

	void keepForNextSignIn(String meetingId, String password, boolean audioOn, boolean videoOn) {
		kept = new Object[] { meetingId, password, audioOn, videoOn };
	}

	void reopenKept() {
		if (kept != null) {
			throw new UnsupportedOperationException("reopenKept");
		}
	}

	void guestJoin(String displayName, String password, String meetingId) {
		throw new UnsupportedOperationException("guestJoin");
	}

	void open(String meetingId, String password) {
		throw new UnsupportedOperationException("open");
	}

	void call(String buddyName) {
		throw new UnsupportedOperationException("call");
	}

	void grant(boolean accept, String buddyName, int callReqType, int dlgID, int meetingID) {
		throw new UnsupportedOperationException("grant");
	}
}
