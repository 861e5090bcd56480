package com.fendator.roobroo.session;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.UserType;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.AppState;
import com.fendator.roobroo.util.AppState.SessionState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Holds the state of a meeting session and its native bindings.
 */
public class Session {
    private static String LOG_CAT = Session.class.getSimpleName();
    private RoobrooApp roobrooApp = null;
    private int id = 0;
    private int sessionId = 0;
    private String meetingId = null;
    private String meetingPass = null;
    private String selfName = null;
    private MeetingUser selfMeetingUser = null;
    private ISessionActivity sessionWindow = null;
    /**
     * -1 means no page has been set. The constructor sets it back to -1 as well.
     */
    private byte selectedPage = -1;
    private AppState appState = null;
    private BufferedWriter chatBackupFileWritter = null;
    private String newLine = System.getProperty("line.separator");
    private boolean isFrontCam = true;
    private boolean isFullScreen = false;
    /**
     * Four slots, all -1 until set. getFragmentRank may replace this array with the one held in
     * SessionState.
     */
    private byte[] fragmentRank = { -1, -1, -1, -1 };

    /**
     * isAudioForPhoneCall is true only while audio was stopped by onCallStateChanged, so audio is
     * restarted only in that case.
     */
    private boolean isPhoneCallActive = false;
    private boolean isAudioForPhoneCall = false;

    private boolean isPenSelected = true;

    /**
     * Constructor to initialize Session
     *
     * @param rbrApp
     * @param es_sessionId
     * @param es_id
     * @param myName
     * @param myMeetingId
     * @param myPass
     */
    public Session(RoobrooApp rbrApp, int es_sessionId, int es_id, String myName, String myMeetingId, String myPass) {
        Log.e("", "JAVA Session " + es_sessionId + " " + myMeetingId);

        id = es_id;
        roobrooApp = rbrApp;
        appState = rbrApp.getAppState();
        selfName = myName;
        meetingId = myMeetingId;
        meetingPass = myPass;
        sessionId = es_sessionId;

        selfMeetingUser = null;
        selectedPage = -1;

        // This session is published into the shared SessionState. getChatMessages later compares
        // against the sessionId stored here.
        SessionState session = roobrooApp.getAppState().getSessionState();
        session.setSessionOn(true);
        session.setSessionId(sessionId);
        session.setMeetingId(meetingId);
        session.setMeetingPassword(meetingPass);
        roobrooApp.getAppState().setSessionState(session);

        // Camera and full-screen choices are read from SessionState, so values saved by
        // setFrontCam and setFullScreen carry over to a new Session.
        isFrontCam = session.isFrontCamSelected();
        isFullScreen = session.isFullScreen();

        // handleClose clears the meeting id and password set here.
        CWUser cwu = roobrooApp.getCWUser();
        cwu.setMeetingId(meetingId);
        cwu.setMeetingPassword(meetingPass);

        try {
            // Append mode keeps messages already in the file, which is deleted only in
            // closeSession. If opening fails, the writer stays null.
            chatBackupFileWritter = new BufferedWriter(new OutputStreamWriter(rbrApp.openFileOutput("sessionChat.rtf", Context.MODE_APPEND)));
            Log.i(LOG_CAT, "ChatBackupWritter File successfully opened");
        } catch (FileNotFoundException e1) {
            Log.i(LOG_CAT, "Can not open ChatBackupWritter File");
            e1.printStackTrace();
        }
    }

    /**
     * Get MeetingId of Meeting created
     *
     * @return
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * Get the id used for native calls of this session.
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * Get Current Username.
     *
     * @return
     */
    public String getSelfName() {
        return selfName;
    }

    /**
     * Set Current Username.
     *
     * @param myName
     */
    public void setSelfName(String myName) {
        selfName = myName;
    }

    /**
     * Get Selected Menu Option. Pen is selected if TRUE else Eraser is selected.
     *
     * @return true pen is selected, else false.
     */
    public boolean isPenSelected() {
        return isPenSelected;
    }

    /**
     * Set Selected Menu Option. Pen is selected if TRUE else Eraser is selected.
     *
     * @param isPenSelected true if pen is selected, else false.
     */
    public void setPenSelected(boolean isPenSelected) {
        this.isPenSelected = isPenSelected;
    }

    /**
     * Get Current Page number.
     *
     * @return
     */
    public byte getSelectedPage() {
        return selectedPage;
    }

    /**
     * Set Current Page number.
     *
     * @param selectedPage
     */
    public void setSelectedPage(byte selectedPage) {
        this.selectedPage = selectedPage;
    }

    /**
     * To get previous saved chatMessages for this sessionid.
     *
     * @return chatHistory.
     */
    public SpannableStringBuilder getChatMessages() {
        // Returns null when no session is on or the stored session is a different one, so another
        // session's history is never returned.
        if (!appState.getSessionState().isSessionOn() || appState.getSessionState().getSessionId() != sessionId) {
            return null;
        }
        BufferedReader br = null;
        SpannableStringBuilder strBuilder = null;
        try {
            // If the file is missing, this throws before strBuilder is created, so null is
            // returned. An empty file gives an empty builder.
            br = new BufferedReader(new InputStreamReader(roobrooApp.openFileInput("sessionChat.rtf")));

            String line = null;
            strBuilder = new SpannableStringBuilder();
            while ((line = br.readLine()) != null) {
                // Strips the paragraph wrapper: the opening tag and 4 trailing characters for
                // "</p>". For example, "<p>hi</p>" (9 chars) becomes substring(3, 5) = "hi". The
                // offsets count from the untrimmed line.
                if (line.trim().startsWith("<p>")) {
                    line = line.substring(3, line.length() - 4);
                } else if (line.trim().startsWith("<p dir=ltr>")) {
                    line = line.substring(11, line.length() - 4);
                }
                Log.e("Session", "getChatMessages " + Html.fromHtml(line));
                strBuilder.append(Html.fromHtml(line));
            }
            br.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strBuilder;
    }

    /**
     * Save Chat Messages Of Current Session.
     *
     * @param message
     * @param isSystemMsg
     */
    public void saveChatMessages(String message, boolean isSystemMsg) {
        Log.e("", "saveChatMessages " + message);
        // No writer: the backup file did not open, or closeSession has closed it.
        if (chatBackupFileWritter == null) {
            return;
        }
        try {
            if (isSystemMsg) {
                chatBackupFileWritter.write(message);
            } else {
                chatBackupFileWritter.write(message);
            }
            // Each message is flushed at once so getChatMessages, which reads the same file, sees
            // it.
            chatBackupFileWritter.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Get Current Meeting User .
     *
     * @return
     */
    public MeetingUser getSelfMeetingUser() {
        return selfMeetingUser;
    }

    /**
     * Set Current Meeting User .
     *
     * @param selfMeetingUser
     */
    public void setSelfMeetingUser(MeetingUser selfMeetingUser) {
        this.selfMeetingUser = selfMeetingUser;
    }

    /**
     * Get SessionId of current meeting.
     *
     * @return
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * Get Current Session window.
     *
     * @return
     */
    public ISessionActivity getSessionWindow() {
        return sessionWindow;
    }

    /**
     * Set Current Session window.
     *
     * @param sa
     */
    public void setSessionWindow(ISessionActivity sa) {
        sessionWindow = sa;
    }

    /**
     * Close current session.
     */
    public void closeSession() {
        Log.d(LOG_CAT, "Closing Session ::Delete Session Message is sent . " + sessionId);
        // Session state is cleared first, so getChatMessages returns null from here on.
        appState.cleanSessionState();
        try {
            // The writer is closed before the file is deleted. The null check makes a second call
            // leave the file alone.
            if (chatBackupFileWritter != null) {
                chatBackupFileWritter.close();
                roobrooApp.deleteFile("sessionChat.rtf");
                chatBackupFileWritter = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Web-session users are signed out when the session ends.
        if (roobrooApp.getCWUser().getUserType().equals(UserType.WEBSESSION_USER)) {
            roobrooApp.doSignOut(false);
        }
        selfName = null;
        selfMeetingUser = null;
    }

    /**
     * True if Front Cam is selected
     *
     * @return true if front cam selected
     */
    public boolean isFrontCam() {
        return isFrontCam;
    }

    /**
     * Set True to select Front Cam for current session
     *
     * @param isFrontCam
     */
    public void setFrontCam(boolean isFrontCam) {
        this.isFrontCam = isFrontCam;
        SessionState session = appState.getSessionState();
        session.setFrontCamSelected(this.isFrontCam);
        appState.setSessionState(session);
    }

    /**
     * True if screen is on full view
     *
     * @return
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Set True to make full screen mode.
     *
     * @param isFullScreen
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        SessionState session = appState.getSessionState();
        session.setFullScreen(isFullScreen);
        appState.setSessionState(session);
    }

    /**
     * Get array of priority of fragments
     *
     * @return
     */
    public byte[] getFragmentRank() {
        // A rank array held in SessionState takes precedence and replaces the local field, so
        // later setFragmentRank calls write into whatever array was last returned here.
        SessionState session = appState.getSessionState();
        if (session.getFragmentRank() != null) {
            fragmentRank = session.getFragmentRank();
        }
        return fragmentRank;
    }

    /**
     * Set array of priority of fragments
     *
     * @param rank0
     * @param rank1
     * @param rank2
     * @param rank3
     */
    public void setFragmentRank(byte rank0, byte rank1, byte rank2, byte rank3) {
        // Writes into the existing array rather than a new one, then passes it back to
        // SessionState.
        this.fragmentRank[0] = rank0;
        this.fragmentRank[1] = rank1;
        this.fragmentRank[2] = rank2;
        this.fragmentRank[3] = rank3;
        SessionState session = appState.getSessionState();
        session.setFragmentRank(fragmentRank);
        appState.setSessionState(session);
    }

    /**
     * Interface to be used to get callbacks of phone call state changed.
     *
     * @param state
     * @param incomingNumber
     */
    public void onCallStateChanged(int state, String incomingNumber) {
        // Audio is stopped while a call rings or is off-hook, and restarted at idle, only if it
        // was running when the call began. The same audioClicked call is made in both directions.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e(LOG_CAT, "Phone state is idle");
                if (isAudioForPhoneCall) {
                    audioClicked(id);
                    isAudioForPhoneCall = false;
                }
                isPhoneCallActive = false;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (getAudioState(id)) {
                    isAudioForPhoneCall = true;
                    audioClicked(id);
                }
                isPhoneCallActive = true;
                Log.e(LOG_CAT, "Phone state is RINGING/OFFHOOK");
                break;
            default:
                Log.i(LOG_CAT, "Unknown case received in Phone State listener " +
                        state);
                break;
        }
    }

    /**
     * Get State of Audio of this Session.
     *
     * @return true if audio is streaming else false.
     */
    public boolean getAudioState() {
        return getAudioState(id);
    }

    /**
     * Get State of Video of this Session.
     *
     * @return true if video is streaming else false.
     */
    public boolean getVideoState() {
        return getVideoState(id);
    }

    /**
     * All native calls that take an id are given id, not sessionId.
     */
    private native boolean getVideoState(int id);

    public native void audioClicked(int id);

    public native void videoClicked(int id);

    private native boolean getAudioState(int id);

    public native void onDrawFreeHand(int id, int startX, int startY, int endX, int endY, boolean isReset, boolean isPen);

    public native void setPageIndex(int id, int index);

    public native void onTabChanged(int id);

    public native void onClearScreen(int id);

    private native void handleClose(int id, int mode);

    public native void chatCommand(int id, int command);

    public native void chatMessageTyped(int id, String message);

    public native void putSessionInvitation(int id, String meetingId, String password);

    public native void rotateFrame(byte data[], byte[] output, int height, int width, int rotation);

    public native boolean onPreviewFrame(int id, byte[] data, int flag);

    public native void sendUserStatusChange(int id, String userName, int status);

    public native void sendUserTypeChange(int id, String userName, int status);

    public native void sendUserVideoChange(int id, String userName, int status);

    public native void sendUserAudioChange(int id, String userName, int status);

    public native void playerDestSizeChanged(int id, int width, int height);

    public native void sendUserShareChange(int id, String userName, int status);

    public native boolean getWhiteBoardStat(int id);

    public native void showWhiteBoard(int id, boolean flag);

    public native void showImage(int id, String imagePath);

    public native int initSWScale(int id, int srcW, int srcH, int dstW);

    public native void reScaleImage(int id, byte[] srcData, byte[] dstData);

    public native void destroySwScale(int id);

    /**
     * Handle Close of the current session.
     */
    public void handleClose() {
        // Mode 0 is passed to the native close. The meeting id and password set on CWUser in the
        // constructor are then cleared.
        handleClose(id, 0);
        CWUser cwu = roobrooApp.getCWUser();
        cwu.setMeetingId(null);
        cwu.setMeetingPassword(null);
        roobrooApp.getAppState().cleanSessionState();
    }
}
