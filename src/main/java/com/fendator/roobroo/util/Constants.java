/*
 * Holds app-wide static constants: file names, SimpleDateFormat patterns, parameter and extra
 * keys, request and message codes, fragment indices, size limits and relative page paths. The
 * class is declared abstract so it cannot be instantiated directly.
 */
package com.fendator.roobroo.util;

public abstract class Constants {

	/**
	 * Uses dots as separators and HH for 24-hour hours from 0 to 23.
	 */
	public static final String SIMPLE_DATE_FORMAT = "dd.MM.yyyy HH.mm";
	
	/**
	 * kk prints hours from 1 to 24. With no separators the fields run together, and three y
	 * letters give the full year in formatting.
	 */
	public static final String UTF_DATE_FORMATE = "ddMMyyykkmm";
	/**
	 * AppState writes this file with ObjectOutputStream and reads it back with ObjectInputStream.
	 */
	public static final String USER_LOG_FILENAME = "rbrUserLog.xml";
	public static final String RBR_USERNAME = "username";
	public static final String RBR_PASSWORD = "password";
	/**
	 * hasCrashCntReachedMax returns true once crash_counter is greater than or equal to this
	 * value.
	 */
	public static final int MAX_RESTORE_AFTER_CRASH_ATTEMPTS = 4;

	// API parameter names
	public static final String API_RBR_USERNAME = "username";
	public static final String API_RBR_PASSWORD = "password";
	public static final String API_MEETING_ID = "meetingID";
	public static final String API_MEETING_PASSWORD = "meetingPassword";

	// Drawing Board
	public static final int SELECT_PICTURE_ACTIVITY = 998;
	public static final float MIN_SCALE_IMG = 1.0f;
	public static final float MAX_SCALE_IMG = 3.0f;

	public static final String SESSION_ID = "sessionId";
	public static final String MEETING_ID = "meetingID";
	public static final String SHOWING_STR = "showing";
	public static final String SESSION_CHAT_FILE = "sessionChat.rtf";
	/**
	 * This is a system property key for System.getProperty, not a separator itself.
	 */
	public static final String LINE_SEPRATOR = "line.separator";
	public static final String MEETING_DATE_FORMAT = "dd.MM.yyyy HH.mm";
	public static final String NEW_LINE = "\n";

	// image service
	public static final String BUDDY_REF = "buddyName";
	public static final String DIALOG_ID = "dlgID";

	// camera preview constants
	public static final int CAM_CAP_IMAGE_FORMATE = 17;
	public static final int VIDEO_CAP_WIDTH = 320;
	public static final int VIDEO_CAP_HEIGHT = 240;

	// Constants for Proxy handling
	public static final int ID_PROXY_DLG = 557;

	// chat messages
	public static final String CHAT_MSGS = "chatMessages";

	// call request types
	public static final String CALL_REQ_TYPE = "callReqType";
	public static final String INVITE_FROM_SESSION = "InvSession";

	// form constant
	// date format, meeting id etc
	public static final String DATE_FORMATE = "dd-MM-yyyy";
	/**
	 * KK is the hour from 0 to 11, and aa is the AM/PM marker.
	 */
	public static final String TIME_FORMATE = "KK:mm aa";
	public static final String SERVER_TIMEZONE = "GMT";
	/**
	 * Anchored at both ends, it matches four dot-separated decimal groups. Each group is 0 to 199
	 * (one or two digits with an optional leading 0 or 1), 200 to 249, or 250 to 255, so a group
	 * such as 256 fails.
	 */
	public static final String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
			+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	public static final String MEETING_SUB = "meetingSub";
	public static final String MEETING_NOTI = "isLaunchedFromNotification";

	// messages code (Unique)
	public static final byte SIGNIN_FAIL = 6;
	/**
	 * The values in this message-code group are all different from each other, though some are
	 * declared as byte and others as int.
	 */
	public static final int DISPLAY = 556;
	public static final int DISPLAY_PROXY_DLG = 558;
	public static final int REFRESH_MIC_VIEW = 70;
	public static final int REFRESH_SPK_VIEW = 69;
	public static final byte ADD_USER_TO_GROUP = 40;
	public static final int CHANGE_WHITEBOARD_STATE = 59;
	public static final int REFRESH_MIC_STATE = 72;
	public static final int REFRESH_VIDEO_STATE = 73;
	public static final int REFRESH_WHITEBOARD_STATE = 60;
	public static final int SET_STATUS = 555;
	public static final int REFRESH_POPUP_STATE = 746;
	public static final int SET_TITLE = 76;
	public static final int LOGIN_NOTIFICATION = 9000;

	// Fragment Tag
	public static final int MEETING_USER_FRAGMENT = 0;
	/**
	 * The fragment indices run from 0 to 3, one per fragment kind.
	 */
	public static final int CHAT_FRAGMENT = 1;
	public static final int VIDEO_FRAGMENT = 2;
	public static final int WHITEBOARD_FRAGMENT = 3;

	public static final int MAX_ACTIVE_SESSIONS = 1;
	public static final int MAX_USER_NAME_PASS_LEN = 1024;

	// Pages on the network
	public static final String NEW_USER_SIGNUP_LINK = "/pagesmobile/signUpMobile.jsp";
	/**
	 * Both page paths are relative and begin with a slash.
	 */
	public static final String FORGET_PASSWD_LINK = "/pagesmobile/forgotPasswordMobile.jsp";

	public static final String FENDATOR_WEBSITE = "http://www.vendor.example";

	// Button click delay
	public static final int DOUBLE_CLICK_TIME = 300;
	public static final int INVITE_USER_ACTIVITY = 999;
	
	
}
