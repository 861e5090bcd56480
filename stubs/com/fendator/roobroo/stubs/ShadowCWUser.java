/*
 * Replaces CWUser's static initializer with an empty one and its native methods with calls to the
 * shared object from Server.get(). Each call goes to that object's login, sessions, buddies or
 * meetings part, or to its answer method, and drops the leading int id. init prepares the device
 * through Host and starts the server, and it returns that server's hash code. A few calls also
 * drop other arguments, such as onWebSessionLogin's userName, openSession's sessionName and the
 * audio, video and share flags of sendInvitationToOneUser.
 */
package com.fendator.roobroo.stubs;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.Meeting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine behind CWUser (not available here): each native goes to the
 * stand-in server, which answers through the app's callbacks as the engine would.
 */
@Implements(CWUser.class)
public class ShadowCWUser {

	/** The engine's library is not loaded: this class stands in for it. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	private static Server server() {
		return Server.get();
	}

	@Implementation
	protected int init() {
		RoobrooApp app = (RoobrooApp) RuntimeEnvironment.getApplication();
		Host.prepareDevice(app);
		return Server.start(app).hashCode();
	}

	@Implementation
	protected String getWebContext() {
		return server().webContext;
	}

	@Implementation
	protected void doSignIn(int id, String userName, String password) {
		server().login.signIn(userName, password);
	}

	@Implementation
	protected void cancelLogin(int id) {
		server().login.cancel();
	}

	@Implementation
	protected void signOff(int id) {
		server().login.signOff();
	}

	@Implementation
	protected void onWebSessionLogin(int id, String displayName, String joinPassword,
			String meetingId, String userName) {
		server().sessions.guestJoin(displayName, joinPassword, meetingId);
	}

	@Implementation
	protected void setPreCreatedMeeting(int id, String meetingId, String meetingPassword,
			boolean audioOn, boolean videoOn) {
		server().sessions.keepForNextSignIn(meetingId, meetingPassword, audioOn, videoOn);
	}

	@Implementation
	protected void notifyCMsgBox(int messageBoxID, int answer) {
		server().answer(messageBoxID, answer);
	}

	@Implementation
	protected void notifyHaveProxyDlg(int messageBoxID, int answer) {
		server().answer(messageBoxID, answer);
	}

	@Implementation
	protected void setProxyResponse(int notifyID, int answer) {
		server().answer(notifyID, answer);
	}

	@Implementation
	protected void setSocketCredentials(String ip, int port) {
		server().login.proxyGiven("socks", ip, port);
	}

	@Implementation
	protected void setHTTPSCredentials(String ip, int port) {
		server().login.proxyGiven("https", ip, port);
	}

	@Implementation
	protected void setProxyAuthentication(String userName, String password) {
		server().login.proxyCredentialsGiven(userName, password);
	}

	@Implementation
	protected void setProxyCredentiaResponse(int notifyID, String userName, String password,
			int flag) {
		if (flag == 1) {
			server().login.proxyCredentialsGiven(userName, password);
		}
		server().answer(notifyID, flag);
	}

	@Implementation
	protected void addUser(int id, String userName, String groupName) {
		server().buddies.addUser(userName, groupName);
	}

	@Implementation
	protected void removeUser(int id, String userName) {
		server().buddies.removeUser(userName);
	}

	@Implementation
	protected void notifyAddBuddyRequest(int notifyID, int action, String groupName,
			boolean isAllowed, boolean addToBuddyList) {
		server().buddies.answerRequest(notifyID, action, groupName, isAllowed, addToBuddyList);
	}

	@Implementation
	protected void chatMessageTyped(int id, String message, String buddyName) {
		server().buddies.chat(buddyName, message);
	}

	@Implementation
	protected void chatCommand(int id, byte command, String buddyName) {
		server().buddies.typing(buddyName, command == 1);
	}

	@Implementation
	protected void putSessionRequest(int id, String buddyName) {
		server().sessions.call(buddyName);
	}

	@Implementation
	protected void eventGrant(int id, boolean accept, String buddyName, int callReqType,
			int dlgID, int meetingID, String meetingSubject) {
		server().sessions.grant(accept, buddyName, callReqType, dlgID, meetingID);
	}

	@Implementation
	protected void requestNewMeetingID(int id) {
		server().meetings.newMeetingId();
	}

	@Implementation
	protected void createMeeting(int id, Meeting meeting) {
		server().meetings.create(meeting);
	}

	@Implementation
	protected void updateMeeting(int id, Meeting meeting, String oldParticipantPassword) {
		server().meetings.update(meeting, oldParticipantPassword);
	}

	@Implementation
	protected void deleteMeeting(int id, String meetingId) {
		server().meetings.delete(meetingId);
	}

	@Implementation
	protected void openSession(int id, String sessionName, String meetingId, String password) {
		server().sessions.open(meetingId, password);
	}

	@Implementation
	protected void sendInvitationToOneUser(int id, String meetingId, String name, String email,
			int audio, int video, int share, int sessionId) {
		server().meetings.invite(meetingId, name, email, sessionId);
	}
}
