/*
 * Loads the native "roobroo" library when the class is first used, then the constructor builds the
 * app-wide window objects and stores the id that the native init returns. The fields hold sign-in
 * and meeting state on the Java side and are read only through their getters in this class. The
 * native methods do not read these fields: callers pass the id and any names, passwords or meeting
 * ids as arguments, so these values must be set on both sides separately.
 */
package com.fendator.roobroo.jni;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.UserType;
import com.fendator.roobroo.jni.video.VideoInFrame;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.meeting.MeetingDetail;
import com.fendator.roobroo.ui.interfaces.ApplicationWindow;
import com.fendator.roobroo.ui.interfaces.AudioSetting;
import com.fendator.roobroo.ui.interfaces.ChatPopout;

/**
 * The signed-in user as the native engine knows it. Holds the user's state on the Java side;
 * every action goes to the engine, which answers through the app's window objects.
 */
public class CWUser {

	static {
		// Runs once, before any native method can be bound; if the library cannot be found,
		// loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("roobroo");
	}

	/**
	 * Stays 0 until the constructor's call to init returns; after that it is the value callers
	 * pass as the id argument of the native methods.
	 */
	private int id = 0;
	private String userName = null;
	private String password = null;
	private UserType userType = UserType.DEFAULT_USER;
	private String meetingId = null;
	private String meetingPassword = null;
	private boolean userLoggedIn = false;
	private boolean townHallFlag = false;

	/**
	 * Creates the window objects that live as long as the app, so they are registered before
	 * any screen or engine callback needs them.
	 */
	public CWUser(RoobrooApp roobrooApp) {
		new ApplicationWindow(roobrooApp);
		new MeetingDetail(roobrooApp);
		new ChatPopout(roobrooApp);
		new AudioSetting(roobrooApp);
		new VideoInFrame(roobrooApp);
		// init is private, so construction is the only way to get an id; it runs only after all
		// five window objects exist.
		id = init();
	}

	public int getID() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeetingPassword() {
		return meetingPassword;
	}

	public void setMeetingPassword(String meetingPassword) {
		this.meetingPassword = meetingPassword;
	}

	public boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public void setUserLoggedIn(boolean userLoggedIn) {
		this.userLoggedIn = userLoggedIn;
	}

	public boolean isTownHallFlag() {
		return townHallFlag;
	}

	public void setTownHallFlag(boolean townHallFlag) {
		this.townHallFlag = townHallFlag;
	}

	private native int init();

	public native String getWebContext();

	/**
	 * The name and password arrive as arguments, so setting the userName and password fields does
	 * not sign anyone in.
	 */
	public native void doSignIn(int id, String userName, String password);

	public native void cancelLogin(int id);

	public native void signOff(int id);

	public native void onWebSessionLogin(int id, String displayName, String joinPassword,
			String meetingId, String userName);

	public native void setPreCreatedMeeting(int id, String meetingId, String meetingPassword,
			boolean audioOn, boolean videoOn);

	/**
	 * Both answers are keyed by the message box id the engine gave; notifyHaveProxyDlg is the same
	 * reply for the proxy dialog.
	 */
	public native void notifyCMsgBox(int messageBoxID, int answer);

	public native void notifyHaveProxyDlg(int messageBoxID, int answer);

	/**
	 * These proxy replies are keyed by a notify id instead; the credential variant also carries a
	 * name, password and an int flag.
	 */
	public native void setProxyResponse(int notifyID, int answer);

	public native void setSocketCredentials(String ip, int port);

	public native void setHTTPSCredentials(String ip, int port);

	public native void setProxyAuthentication(String userName, String password);

	public native void setProxyCredentiaResponse(int notifyID, String userName, String password,
			int flag);

	public native void addUser(int id, String userName, String groupName);

	public native void removeUser(int id, String userName);

	public native void notifyAddBuddyRequest(int notifyID, int action, String groupName,
			boolean isAllowed, boolean addToBuddyList);

	public native void chatMessageTyped(int id, String message, String buddyName);

	/**
	 * The chat command travels as a single byte, next to the buddy it is meant for.
	 */
	public native void chatCommand(int id, byte command, String buddyName);

	public native void putSessionRequest(int id, String buddyName);

	/**
	 * Answers a call or session request; dlgID, meetingID and the subject are passed back with the
	 * accept flag.
	 */
	public native void eventGrant(int id, boolean accept, String buddyName, int callReqType,
			int dlgID, int meetingID, String meetingSubject);

	public native void requestNewMeetingID(int id);

	public native void createMeeting(int id, Meeting meeting);

	/**
	 * The participant password held before the edit goes along with the changed Meeting.
	 */
	public native void updateMeeting(int id, Meeting meeting, String oldParticipantPassword);

	public native void deleteMeeting(int id, String meetingId);

	public native void openSession(int id, String sessionName, String meetingId, String password);

	/**
	 * The audio, video and share rights are passed as ints, together with a session id.
	 */
	public native void sendInvitationToOneUser(int id, String meetingId, String name, String email,
			int audio, int video, int share, int sessionId);
}
