/*
 * Keeps the buddy roster in a BuddyListArrAdapter over a LinkedList and answers lookups by user
 * name from it: display name, type, mail id and online state, with defaults for names not in the
 * roster. Roster changes arrive through SetUser, notifyUserState, setCustomMessage and removeUser.
 * Incoming call invitations start NewCallActivity with a ringtone, and chat text goes to the
 * buddy's open ChatActivity or launches one. Sign-in and sign-out update the app's user object and
 * drive the login and home activities. The instance registers itself with the app when
 * constructed.
 */
package com.fendator.roobroo.ui.interfaces;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.ui.activities.ChatActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.LoginActivity;
import com.fendator.roobroo.ui.activities.NewCallActivity;
import com.fendator.roobroo.ui.listAdapters.BuddyListArrAdapter;
import com.fendator.roobroo.util.MessageProcessor;

import java.util.LinkedList;
import java.util.List;

public class ApplicationWindow {

    private RoobrooApp roobrooApp = null;
    private BuddyListArrAdapter buddyListArrAdapter = null;
    /**
     * Backing list handed to the adapter; after construction the class never reads or changes it
     * directly, so all additions, lookups and removals go through the adapter.
     */
    private List<Buddy> buddyList = null;

    public ApplicationWindow(RoobrooApp roobrooApp) {
        this.roobrooApp = roobrooApp;
        this.roobrooApp.setApplicationWindow(this);
        buddyList = new LinkedList<Buddy>();
        buddyListArrAdapter = new BuddyListArrAdapter(roobrooApp, R.layout.buddylist_row_layout,
                R.id.uNameTxt, buddyList);
    }

    public void setSessionId(long mID) {

    }

    public boolean notifyInfodoxDoctor(int returnCode) {
        return true;
    }

    public String getDisplayUserName(String userName) {
        // A name not in the roster comes back unchanged, so callers always get something to
        // display for a known or unknown user.
        Buddy b = buddyListArrAdapter.getBuddy(userName);
        String ret;
        if (b != null) {
            ret = b.getDisplayName();
        } else {
            ret = userName;
        }
        return ret;

    }

    public void showMeetingCreateTab() {

    }

    public void showLoginPage() {

    }

    public void showAppUi(boolean bValue) {

    }

    public void setUserInfoStructure(String username, String data) {
    }

    /**
     * Builds a fresh Buddy from the server fields and hands it to the adapter; displayUserName
     * becomes the alias name and imageIdNumber is not stored. What happens to an existing entry
     * with the same name is decided by the adapter's addBuddy.
     */
    public void SetUser(String userName, byte userstate, byte userType, String customMessage, int imageIdNumber, String emailId, String userGroup, String displayUserName) {
        Buddy b = new Buddy(userName, userGroup);
        b.setCustomMessage(customMessage);
        b.setEmailId(emailId);
        b.setAliasName(displayUserName);
        b.setState(userstate);
        b.setType(userType);
        addBuddyToBuddyList(b);
    }

    public void setStatus(String status, int isTemp, boolean isCalledBYEraseBk) {
        roobrooApp.setStatusMsg(status);

    }

    public void setSessionRequestFlag(String user, boolean flg) {

    }

    public void setClientActivate(String sender, int status) {

    }

    public void notifyUserState(int userstate, int userType, String userName) {
        // The int state and type are narrowed to byte, so values above 127 wrap negative, for
        // example 200 becomes -56.
        buddyListArrAdapter.notifyBuddyState(userName, (byte) userstate, (byte) userType);
    }

    public void setCustomMessage(String userName, String msg) {
        Buddy b = buddyListArrAdapter.getBuddy(userName);
        if (b != null) {
            b.setCustomMessage(msg);
            // Re-sends the buddy's current state and type unchanged so the adapter refreshes the
            // row that shows the new message.
            buddyListArrAdapter.notifyBuddyState(b.getUserName(), b.getState(), b.getType());
        }
    }

    public void handleData(String data, int len, boolean callByCW) {

    }

    public boolean getIsShowMeeting() {
        return true;
    }

    public void deleteMessage(int queNo) {

    }

    public void SignInOnline(String signinuserName, boolean isTownHallFlag) {

        Log.e("", "SignInOnline java start ");
        // The user object is filled in before the login activity is told, so loginSuccess already
        // sees the signed-in name, the town hall flag and the logged-in state.
        roobrooApp.getCWUser().setUserName(signinuserName);
        roobrooApp.getCWUser().setTownHallFlag(isTownHallFlag);
        roobrooApp.getCWUser().setUserLoggedIn(true);

        // Relies on the login activity still being registered with the app; a null one would throw
        // here before the progress dialog is dismissed.
        LoginActivity loginActivity = roobrooApp.getLoginActivity();
        loginActivity.loginSuccess(signinuserName);
        showLoginProgress(false);
        Log.e("", "SignInOnline java finish ");
    }

    public void SignInOffline() {

    }

    public void showUserProfileWindow(boolean show) {

    }

    public void showLoginProgress(boolean show) {
        // Both branches reach the dialog through the login activity, so this must only run while
        // that activity is registered with the app.
        if (show == true)
            roobrooApp.getLoginActivity().getProgressDialog().show();
        else
            roobrooApp.getLoginActivity().getProgressDialog().dismiss();
    }

    public void hideLoginPage() {

    }

    public void createSessionOffline() {

    }

    public void clearLoginInfo() {
        // The user is marked logged out first; the home activity is then sent message type 6
        // through MessageProcessor only if it exists, otherwise only the flag changes.
        roobrooApp.getCWUser().setUserLoggedIn(false);

        HomeActivity homeActivity = roobrooApp.getHomeActivity();
        if (homeActivity != null) {
            MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(homeActivity, homeActivity);
            messageProcessor.getMessage().type = 6;
            messageProcessor.processMessage();
        }
    }

    public void startImportContactThread(String acntType, String userName, String emailId, String password) {

    }

    public void setIsShowMeeting() {
    }

    public void sendtoOtherBisagUser(String msg, String fromUserName, String bisagUserName, int mNo) {

    }

    public boolean isUserOnline(String name) {
        // Unknown names count as offline; a known buddy is online exactly when isOffline() returns
        // false.
        boolean ret = false;
        Buddy b = buddyListArrAdapter.getBuddy(name);
        if (b != null) {
            if (b.isOffline()) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    public BuddyListArrAdapter getBuddyListArrAdapter() {
        return buddyListArrAdapter;
    }

    public Buddy getBuddyFromBuddyList(String buddyUserName) {
        return buddyListArrAdapter.getBuddy(buddyUserName);
    }

    public void updateBuddyInBuddyList(Buddy buddy) {
        buddyListArrAdapter.updateBuddy(buddy);
    }

    public void removeUser(String userName) {
        Log.e("RoobrooApp ", " removeBuddyFromBuddyList " + userName);
        buddyListArrAdapter.removeBuddy(userName);
    }

    private void addBuddyToBuddyList(Buddy buddy) {
        buddyListArrAdapter.addBuddy(buddy);
    }

    public int getUserType(String userName) {
        // Defaults to 0 when the name is not in the roster.
        byte type = 0;
        Buddy b = buddyListArrAdapter.getBuddy(userName);
        if (b != null) {
            type = b.getType();
        }
        return type;
    }

    public String getUserMailId(String userName) {
        // Stays null for a user not in the roster.
        String id = null;
        Buddy b = buddyListArrAdapter.getBuddy(userName);
        if (b != null) {
            id = b.getEmailId();
        }
        return id;
    }

    public void putSessionRequest(String callerUserName, int callReqType, int dlgID, String meetingID, String meetingSub) {
        Log.e(" RBR APP ", "showCallingActivity  " + callerUserName + " type " + callReqType + " MMID = " + meetingID);
        Intent push = new Intent(roobrooApp, NewCallActivity.class);
        // NEW_TASK is required because the launch comes from the application context rather than
        // an activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the call screen off the back stack
        // and out of the recents list.
        push.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        push.putExtra("buddyName", callerUserName);
        push.putExtra("callReqType", callReqType);
        push.putExtra("dlgID", dlgID);
        push.putExtra("meetingID", 0);
        push.putExtra("meetingSub", meetingSub);
        roobrooApp.playRingTone();
        roobrooApp.startActivity(push);
    }

    /**
     * Same launch as putSessionRequest, except that this variant takes the meeting id as an int
     * and forwards it as the meetingID extra.
     */
    public void handlePutSessionInvitation(String callerUserName, int callReqType, int dlgID, int meetingID, String meetingSub) {
        Log.e(" RBR APP ", "JAVA showCallingActivity  " + callerUserName + " type " + callReqType + " MMID = " + meetingID);

        Intent push = new Intent(roobrooApp, NewCallActivity.class);
        push.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        push.putExtra("buddyName", callerUserName);
        push.putExtra("callReqType", callReqType);
        push.putExtra("dlgID", dlgID);
        push.putExtra("meetingID", meetingID);
        push.putExtra("meetingSub", meetingSub);
        roobrooApp.playRingTone();
        roobrooApp.startActivity(push);
    }

    public void handleGrantSessionRequest(String uName) {
        // Granting a request only drops that user's pending request from the app, the same step
        // handleCancelSessionRequest takes.
        roobrooApp.removeRequest(uName);
    }

    public void openPlayStore() {
        String appPackageName = roobrooApp.getPackageName();
        // Tries the market: scheme first; if no app handles it, the ActivityNotFoundException
        // branch retries with the web store address. Any other exception from the first launch is
        // only logged, and an exception thrown by the fallback launch is not caught by the later
        // catch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            roobrooApp.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            roobrooApp.startActivity(intent2);
        } catch (Exception e) {
            Log.e(" ", "Exe " + e);
        }
    }

    public void handleCancelSessionRequest(String uName) {
        roobrooApp.removeRequest(uName);
    }

    /**
     * Pass a chat command to the buddy's open chat window.
     */

    public void showChatCommand(String remoteUserName, String message) {
        // Nothing happens when the buddy is unknown or has no chat window open; unlike
        // setDisplayText, no window is launched here.
        Buddy b = buddyListArrAdapter.getBuddy(remoteUserName);
        if (b != null) {
            ChatActivity chatWindow = b.getChatWindow();
            if (chatWindow != null) {
                chatWindow.chatCommandReceived(message);
            }
        }
    }


    /**
     * show text in chat
     */

    public void setDisplayText(String remoteUserName, String message) {

        Buddy b = buddyListArrAdapter.getBuddy(remoteUserName);
        if (b != null) {

            ChatActivity chatWindow = b.getChatWindow();
            if (chatWindow != null) {
                chatWindow.chatReceived(message);

            } else {
                // With no chat window open, ChatActivity is started with the buddy name and the
                // message as extras so the text can be shown once it opens.
                Intent intent = new Intent(roobrooApp, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("buddyName", remoteUserName);
                intent.putExtra("chatMessages", message);
                roobrooApp.startActivity(intent);
                //wait till activity is start up and resume.
                try {
                    // Blocks the calling thread for 750 ms before returning; an interrupt during
                    // the wait is swallowed and the method simply returns.
                    Thread.sleep(750);
                } catch (Exception e) {
                }


            }
        }
    }

}
