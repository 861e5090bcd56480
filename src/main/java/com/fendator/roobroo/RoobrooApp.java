/*
 * Acts as the app-wide hub: it holds the activity now on top, the current session, the meeting and
 * the UI parts that screens register through setters, and it keeps them for the process's
 * lifetime. onCreate restores or drops saved state through a crash counter, starts the service and
 * registers for call-state changes. Requests such as display, setStatusMsg or getProxyCredentials
 * are packed into a Message from MessageProcessor, with this object as handler; handleMessage then
 * builds the matching dialog on the top activity. The dialog button handlers send the user's
 * answer back to CWUser, keyed by the id carried in the message.
 */
package com.fendator.roobroo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.commons.RoobrooService;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.enums.UserType;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.jni.video.VideoCapturer;
import com.fendator.roobroo.jni.video.VideoInFrame;
import com.fendator.roobroo.meeting.MeetingDetail;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.activities.HaveProxyActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.LoginActivity;
import com.fendator.roobroo.ui.activities.SessionActivity;
import com.fendator.roobroo.ui.dialogs.BuddyRequestDialog;
import com.fendator.roobroo.ui.dialogs.GetProxyCredentialsDlg;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.interfaces.ApplicationWindow;
import com.fendator.roobroo.ui.interfaces.AudioSetting;
import com.fendator.roobroo.ui.interfaces.CMsgBox;
import com.fendator.roobroo.ui.interfaces.ChatPopout;
import com.fendator.roobroo.ui.interfaces.DrawingBoard;
import com.fendator.roobroo.ui.interfaces.MeetingUI;
import com.fendator.roobroo.ui.interfaces.SessionWindow;
import com.fendator.roobroo.util.AppState;
import com.fendator.roobroo.util.Constants;
import com.fendator.roobroo.util.MessageProcessor;

import java.io.IOException;
import java.util.LinkedList;

public class RoobrooApp extends Application implements IMessageHandler, IAlertBoxHandler {

	/**
	 * Tag shared by most log calls in this class; a few calls use their own literal tags instead.
	 */
	private String LOG_CAT = "roobrooApp";
	
	private RoobrooService rbrService = null;
	/**
	 * Written by serviceConnection on connect and disconnect, so it only reflects a binding that
	 * some caller set up with getServiceConnection.
	 */
	private volatile boolean isRbrServiceRunning = false;
	private Intent serviceIntent = null;
	
	/**
	 * Owner of every dialog, toast and MessageProcessor this class creates; screens must keep it
	 * current through setCurrentOnTopActivity.
	 */
	private volatile Activity mCurrentOnTopActivity = null;
	private BuddyRequestDialog buddyRequestPopUp = null;
	private DisplayMetrics displayMetrics = null;
	private MediaPlayer rbrRingTone = null;
	
	private TelephonyManager telephoneManager = null;
	private PhoneListener phoneListener = null;
	
	private Activity callingActivity = null;
	
	private HomeActivity homeActivity = null;
	private LoginActivity loginActivity = null;
	private AppState appState = null;
	
	/**
	 * One-shot request, read and cleared by onServiceConnected, to repeat the saved login once the
	 * service binds.
	 */
	private volatile boolean autoLogInWhenServiceConnected = false;
	private CWUser m_CWUser = null;
	private Session session = null;
	private MeetingDetail meetingDetail = null;
	private ApplicationWindow applicationWindow = null;
	
	private MeetingUI meetingUI = null;
	private ChatPopout chatPopout = null;
	private AudioSetting audioSetting = null;
	private SessionWindow sessionWindow = null;
	
	private VideoCapturer videoCapturer = null;
	private VideoInFrame videoInFrame = null;
	private DrawingBoard drawingBoard = null;
		
	private boolean isMessageDisplayed = false;
	
	/**
	 * FIFO queue of pending dialogs, guarded by its own monitor; the tail is the dialog being
	 * shown.
	 */
	private LinkedList<Dialog> mListDialog = null;
	
	private Bitmap bitmap=null;
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		Activity activity=getCurrentOnTopActivity();
		if(activity instanceof SessionActivity)
		{
			SessionActivity sessionActivity=(SessionActivity)activity;
		}
		
	}

	@Override
	public void onCreate() {
		Log.v(LOG_CAT,"OnCreate of Application Started");
		super.onCreate();
	
		// Created before anything else so putDialog and showDialog never see a null queue.
		mListDialog = new LinkedList<Dialog>();
		
		// The counter is incremented on every process start and reset only by onAppStartedByUser.
		// Starts that keep restoring without a user start therefore eventually reach the maximum,
		// and the saved state is wiped rather than restored again.
		appState = AppState.getInstance(this);
		if(appState.hasCrashCntReachedMax()) {
			Log.i(LOG_CAT,"MAX_RESTORE_AFTER_CRASH_ATTEMPTS reached.. clearing AppState");
			appState.clearAll();
		}else {
			appState.incrementCrashCounter();
		}
		
		m_CWUser = new CWUser(this);
		// If saved state says a session was running, the meeting id, password and audio and video
		// choices are handed to CWUser so the meeting can be re-created.
		AppState.SessionState sessionState = appState.getSessionState();
		if(sessionState.isSessionOn()) {
			m_CWUser.setPreCreatedMeeting(m_CWUser.getID(),sessionState.getMeetingId(), 
					sessionState.getMeetingPassword(), sessionState.isAudioOn(), sessionState.isVideoOn());
		}
		// Looping tone on the music stream; it is prepared once here and re-prepared by
		// stopRingTone after each stop.
		rbrRingTone = MediaPlayer.create(this, R.raw.phone);
		rbrRingTone.setAudioStreamType(AudioManager.STREAM_MUSIC);
		rbrRingTone.setLooping(true);
		// From here on, call-state changes are delivered to phoneListener until doSignOut switches
		// listening off with LISTEN_NONE.
		phoneListener = new PhoneListener(this);
		telephoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Only started here, not bound; binding uses getServiceConnection and lands in
		// serviceConnection.
		serviceIntent = new Intent(this, RoobrooService.class);
		startRoobrooService();
				
		// Cached copy, refreshed in onConfigurationChanged so callers see the new size after a
		// rotation.
		displayMetrics = this.getResources().getDisplayMetrics();
		
		// Logs screen size in pixels and in dp, where dp is pixels divided by density; for
		// example, 1080 px at density 3.0 gives 360 dp.
		DisplayMetrics dm=getResources().getDisplayMetrics();
		System.out.println("Density \t\t : "+dm.density);
		System.out.println("Density DPI \t\t : "+dm.densityDpi);
		System.out.println("Height in pixels \t : "+dm.heightPixels);
		System.out.println("Width in Pixels\t : "+dm.widthPixels);
		System.out.println("Width in dp \t : "+(dm.widthPixels/dm.density)+" dp");
		System.out.println("Height in dp \t : "+(dm.heightPixels/dm.density)+" dp");
	}

	public String sayHello(String str) {
		return "SayHello from JAVAV to C";
	}
	
	@Override
	public void onTerminate() {
		Log.e(LOG_CAT, " onTerminate !!");
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		Log.e(LOG_CAT, " onLowMemory !! ");
		super.onLowMemory();
	}
		
	public void setAutoLogInWhenServiceConnected(boolean value) {
		this.autoLogInWhenServiceConnected = value;
	}
	
	public CWUser getCWUser() {
		return m_CWUser;
	}
	
	public MeetingDetail getMeetingDetail() {
		return meetingDetail;
	}

	public void setMeetingDetail(MeetingDetail md) {
		meetingDetail = md;
	}

	public ApplicationWindow getApplicationWindow() {
		return applicationWindow;
	}

	public void setApplicationWindow(ApplicationWindow aw) {
		applicationWindow = aw;
	}
	
	public MeetingUI getMeetingUI() {
		return meetingUI;
	}

	public void setMeetingUI(MeetingUI meetingUI) {
		this.meetingUI = meetingUI;
	}
	
	public VideoCapturer getVideoCapturer() {
		return videoCapturer;
	}

	public void setVideoCapturer(VideoCapturer videoCapturer) {
		this.videoCapturer = videoCapturer;
	}

	public AudioSetting getAudioSetting() {
		return audioSetting;
	}

	public void setAudioSetting(AudioSetting audioSetting) {
		this.audioSetting = audioSetting;
	}

	public DrawingBoard getDrawingBoard() {
		return drawingBoard;
	}

	public void setDrawingBoard(DrawingBoard drawingBoard) {
		this.drawingBoard = drawingBoard;
	}

	/**
	 * Lets an activity bind to the service; the connect callback then stores the service and may
	 * run the pending auto-login.
	 */
	public ServiceConnection getServiceConnection() {
		return serviceConnection;
	}

	public boolean isAutoLogInWhenServiceConnectedFlagSet() {
		return autoLogInWhenServiceConnected;
	}

	public void startRoobrooService() {
		this.startService(serviceIntent);
	}
	
	public boolean isRbrServiceRunning() {
		return isRbrServiceRunning;
	}
	
	public synchronized RoobrooService getRoobrooService() {
		return this.rbrService;
	}

	public synchronized void setRoobrooService(RoobrooService rbrService) {
		this.rbrService = rbrService;
	}
	
	public Activity getCallingActivity() {
		return callingActivity;
	}

	public void setCallingActivity(Activity callingActivity) {
		this.callingActivity = callingActivity;
	}

	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public LoginActivity getLoginActivity() {
		return loginActivity;
	}

	public void setLoginActivity(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	public ChatPopout getChatPopout() {
		return chatPopout;
	}

	public void setChatPopout(ChatPopout chatPopout) {
		this.chatPopout = chatPopout;
	}
	
	/**
	 * True while a queued dialog is showing: set by showDialog and cleared when removeDialog takes
	 * a dialog out of the queue.
	 */
	public boolean isMeessageDisplay() {
		return isMessageDisplayed;
	}

	public void setMeessageDisplay(boolean isMessageDisplayed) {
		this.isMessageDisplayed = isMessageDisplayed;
	}
	
	public Session getSession() {
		return session;
	}

	/**
	 * Sets the session and its window together so they always refer to the same session.
	 */
	public void setSession(Session s,SessionWindow sw ) {
		this.session = s;
		setSessionWindow(sw);
	}
		
	public SessionWindow getSessionWindow() {
		return sessionWindow;
	}

	public void setSessionWindow(SessionWindow sw) {
		this.sessionWindow = sw;
	}

	public VideoInFrame getVideoInFrame() {
		return videoInFrame;
	}

	public void setVideoInFrame(VideoInFrame videoInFrame) {
		this.videoInFrame = videoInFrame;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-read after a configuration change because width and height swap on rotation.
		displayMetrics = this.getResources().getDisplayMetrics();
		Log.i(LOG_CAT, "onConfigurationChanged called for RoobrooApp");
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}
	
	public Activity getCurrentOnTopActivity() {
		return mCurrentOnTopActivity;
	}

	public void setCurrentOnTopActivity(Activity currentOnTopActivity) {
			this.mCurrentOnTopActivity = currentOnTopActivity;
	}
	
	/**
	 * Queues the dialog at the head. It is shown at once only if the queue was empty before.
	 * Otherwise it waits until removeDialog drops the dialogs ahead of it: put A (shown), put B
	 * gives [B, A], and removeDialog(A) then shows B.
	 */
	public void putDialog(Dialog d)
	{
		
		Log.e(LOG_CAT, "Dialog putDialog Size = "+mListDialog.size());
		synchronized (mListDialog) {
			
			mListDialog.addFirst(d);
			if(mListDialog.size()==1)
			{
				showDialog();
			}
		}
		
	}
	/**
	 * Shows the oldest queued dialog: putDialog adds at the head and this takes the tail, so
	 * dialogs appear first-in, first-out. It is dismissed before being shown again, so it can be
	 * re-attached to whichever activity is on top now. On an empty queue it does nothing.
	 */
	public void showDialog()
	{
		Log.e(LOG_CAT, "Dialog showDialog Size = "+mListDialog.size()+" "+mCurrentOnTopActivity);
		synchronized (mListDialog) {
			
			if(mListDialog.size()>0)
			{
				isMessageDisplayed=true;
				
				Dialog d=mListDialog.getLast();	
				d.dismiss();
				
				d.setOwnerActivity(mCurrentOnTopActivity);
				d.show();
				
			}
		}
	}
	/**
	 * Removes the dialog from the queue and then shows the next one, if any; showDialog sets the
	 * flag back to true when more remain.
	 */
	public void removeDialog(Dialog d)
	{
		Log.e(" ", "Dialog removeDialog  "+mListDialog.size());
		synchronized (mListDialog) {
			if(mListDialog.remove(d))
			{
				isMessageDisplayed=false;
			}
		}
		showDialog();
	}
	/**
	 * Dismisses the front dialog without dequeuing it, so a later showDialog can show it again on
	 * the new top activity.
	 */
	public void hideDialog()
	{
		Log.e(" ", "Dialog hideDialog  "+mListDialog.size());
		synchronized (mListDialog) {
			
			if(mListDialog.size()>0)
			{	
				Dialog d=mListDialog.getLast();	
				d.dismiss();
			}
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.type) {
			case Constants.ADD_USER_TO_GROUP: // buddy request
				buddyRequestPopUp = new BuddyRequestDialog(this, mCurrentOnTopActivity, msg.string);
				buddyRequestPopUp.showPopup(msg.string, msg.value);
				break;
			case Constants.SET_STATUS: // status message
				Toast.makeText(mCurrentOnTopActivity,msg.string, Toast.LENGTH_SHORT).show();
				break;
	
			case Constants.DISPLAY: // message box from native code
					// Wraps the caller's notifyID so the button handlers can report the answer for
					// this exact box.
					ICallerData ic=new CMsgBox(msg.value);
					// isCancel selects a Yes/No box, whose answer goes back through
					// positiveButtonHandler or negativeButtonHandler; otherwise a single OK button
					// is shown.
					if(msg.isCancel)
					{
						RoobrooAlertDialog dialog = new RoobrooAlertDialog(mCurrentOnTopActivity,
									RoobrooAlertBoxType.DEFAULT_ALERT, new String[] {getString(R.string.strYes), getString(R.string.strNo)}, 
									R.drawable.ic_dialog_info, 
									msg.title, 
									msg.string, 
									this,
									ic);
							dialog.showDialog();
					}
					else
					{
					
						RoobrooAlertDialog dialog = new RoobrooAlertDialog(mCurrentOnTopActivity,
								RoobrooAlertBoxType.DEFAULT_ALERT, new String[] {getString(R.string.strOk)}, 
								R.drawable.ic_dialog_alert, 
								msg.title, 
								msg.string, 
								this,
								ic);
						dialog.showDialog();
						
					}
				break;
			case Constants.ID_PROXY_DLG: // proxy dialog
				// The first button offers the have-proxy choice and the second cancels; the answer
				// travels back as the CMsgBox id.
				ic=new CMsgBox(msg.value);
				RoobrooAlertDialog dialog = new RoobrooAlertDialog(mCurrentOnTopActivity,
							RoobrooAlertBoxType.PROXY_DIALOG_ALERT, new String[] {getString(R.string.strHaveProxy), getString(R.string.cancelLbl)}, 
							R.drawable.ic_dialog_info, 
							msg.title, 
							msg.string, 
							this,
							ic
							);
					dialog.showDialog();
			break;
	
			case 999: // message box from showMessageBox: one OK button, no answer to send
				new RoobrooAlertDialog(mCurrentOnTopActivity, RoobrooAlertBoxType.DEFAULT_ALERT,
						new String[] {getString(R.string.strOk)}, R.drawable.ic_dialog_alert,
						msg.title, msg.string, this, null).showDialog();
			break;

			case Constants.DISPLAY_PROXY_DLG: // proxy credentials request
				// Asks for proxy credentials; msg.value carries the id that the dialog is given
				// along with the prompt text.
				GetProxyCredentialsDlg dlg = new GetProxyCredentialsDlg(mCurrentOnTopActivity, this);
				dlg.showDlg(msg.value,msg.string);
			break;
			}
		}

	/**
	 * True only while no session is stored; setSession with a null session allows a new one again.
	 */
	public boolean canHaveNewSession() {
		if(session == null) {
			return true;
		}
		
		return false;
	}

	public void setCallingActivityReference(Activity callingActivityRef)
	{
		callingActivity = callingActivityRef;
	}
	
	public Activity getCallingActivityReference()
	{
		return callingActivity;
	}
	
	/**
	 * Stops the ringing and closes the activity registered by setCallingActivity, if any.
	 */
	public void removeRequest(String buddyName)
	{
		stopRingTone();
		if(callingActivity != null)
			callingActivity.finish();
	}
	
	public void showSessionWindow(int sessionId) {
		Log.e(LOG_CAT,"  showSessionWindow " + sessionId);
		Intent sessionIntent = new Intent(this, SessionActivity.class);
		sessionIntent.putExtra("sessionId", sessionId);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an activity.
		sessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(sessionIntent);
	}
	
	/**
	 * Tears down the signed-in state: cancels any open buddy request, wipes the saved state, stops
	 * listening to call state and returns to LoginActivity, clearing the activities above it.
	 */
	public synchronized void doSignOut(boolean isExit) {
		Log.e("Roobroo App ", " doSignOut called ");
		cancelRoobrooNotification(0);
		if(buddyRequestPopUp != null) {
			buddyRequestPopUp.cancel();
			buddyRequestPopUp = null;
		}
		appState.clearAll();
		telephoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
	}
	
	
	private void stopRoobrooService() {
		Log.e(LOG_CAT, "Inside Stop Service ");
		stopService(serviceIntent);
	}
	
	/**
	 * Shows a single-OK alert with no caller data, so pressing OK sends nothing to CWUser.
	 */
	public void showMessageOnCurrentActivity(RoobrooAlertBoxType type, String title, String msg, boolean isCancellable) 
	{
			RoobrooAlertDialog dialog = new RoobrooAlertDialog(getCurrentOnTopActivity(),
				type, new String[] {getString(R.string.strOk)}, 
								R.drawable.ic_dialog_info, 
								title, 
								msg, 
								this,
								null);
			dialog.showDialog();
		
	}
	
	@Override
	public void positiveButtonHandler(RoobrooAlertBoxType alertBoxType,ICallerData data) {
		switch (alertBoxType) {
			case PROXY_DIALOG_ALERT: 
				if(data != null)
					m_CWUser.notifyHaveProxyDlg(((CMsgBox)data).getMessageBoxID(),0);
				break;
			case DEFAULT_ALERT: 
				if(data != null)
					m_CWUser.notifyCMsgBox(((CMsgBox)data).getMessageBoxID(),1);
				
				break;
			default:
				Log.i(LOG_CAT,"Some unknown Alertbox is received");
			
		}
	}
	
	@Override
	public void negativeButtonHandler(RoobrooAlertBoxType alertBoxType,ICallerData data) {
		switch (alertBoxType) {
			case PROXY_DIALOG_ALERT:
			{
				if(data != null)
					m_CWUser.notifyHaveProxyDlg(((CMsgBox)data).getMessageBoxID(),1);
			}
				break;
			case DEFAULT_ALERT:
			{
				if(data != null)
					m_CWUser.notifyCMsgBox(((CMsgBox)data).getMessageBoxID(),0);
				
			}
				break;
			default:
				Log.i(LOG_CAT,"Some unknown Alertbox is received");
			
		}	
	}
	
	@Override
	public void neutralButtonHandler(RoobrooAlertBoxType alertBoxType,ICallerData data) {
		switch (alertBoxType) {
			case PROXY_DIALOG_ALERT:
			{
				if(data != null)
					m_CWUser.notifyHaveProxyDlg(((CMsgBox)data).getMessageBoxID(),1);
			}
				break;
			case DEFAULT_ALERT:
			{
				if(data != null)
					m_CWUser.notifyCMsgBox(((CMsgBox)data).getMessageBoxID(),0);
			}
				break;
			default:
			
		}	
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(LOG_CAT, "Service Disconnected XXXXXXXXXXXXXXXXXXXXXX");
			isRbrServiceRunning = false;
			rbrService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinderObject) {
			Log.i(LOG_CAT, "Service Connected ++++++++++++++++++++++++++");
			rbrService = ((RoobrooService.RbrServiceBinder)iBinderObject).getService();
			isRbrServiceRunning = true;
			if(autoLogInWhenServiceConnected ) {
				AppState.LoginState loginState = appState.getLoginState();
				if(loginState.isUserLoggedIn()) {
					if(UserType.getUserType(loginState.getUserType()) == UserType.WEBSESSION_USER) {
						if(mCurrentOnTopActivity != null && mCurrentOnTopActivity instanceof LoginActivity ) {
							((LoginActivity)mCurrentOnTopActivity).joinMeeting(loginState.getMeetingId(),
									loginState.getUserName(), loginState.getMeetingPassword());
						}else {
							Log.e(LOG_CAT,"User was Web Session User rejoining Meeting :CurrentActivity is NOT LoginActivity");
							joinMeetingAsUnregistered(loginState.getMeetingId(),
									loginState.getUserName(), loginState.getMeetingPassword());
						}
					}else {
						if(mCurrentOnTopActivity != null && mCurrentOnTopActivity instanceof LoginActivity ) {
							Log.e(LOG_CAT,"User was previously logged in so logging in again :CurrentActivity is LoginActivity");
							((LoginActivity)mCurrentOnTopActivity).doLogin(loginState.getUserName(),loginState.getPassword());
						}else {
							Log.e(LOG_CAT,"User was previously logged in so logging in again :CurrentActivity is  NOT LoginActivity");
							doSignIn(loginState.getUserName(), loginState.getPassword());
						}
					}
				}
				// Cleared whether or not a login was saved, so a later reconnect does not log in
				// again unless the flag is set anew.
				autoLogInWhenServiceConnected = false;
			}		
			
		}
	};

	public void playRingTone() {
		AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Switches the device ringer to normal mode before playing; the mode is not restored by
		// stopRingTone.
		aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		rbrRingTone.start();
	}
	
	/**
	 * After stop, MediaPlayer must be prepared again before start can work, so the tone is
	 * re-prepared here for the next playRingTone.
	 */
	public void stopRingTone() {
		rbrRingTone.stop();
		try {
			rbrRingTone.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showRoobrooNotification(Intent intentAction, int notificationNumber,
			String title, String text, String ticker) {
			
	}
	
	public void showRoobrooNotification(Intent intentAction, String tag, int notificationNumber,
			String title, String text, String ticker) {
		
	}

	public void cancelRoobrooNotification(int notificationNumber) {
		
	}
	
	public static boolean checkIfNormallyStarted = false; 
	
	public AppState getAppState() {
		return appState;
	}

	/**
	 * Marks a start by the user: resets the crash counter and drops the saved session state so
	 * nothing is restored on the next start.
	 */
	public void onAppStartedByUser() {
		appState.resetCrashCounter();
		appState.cleanSessionState();
	}
		
	public void onAppStartedByWEB() {
		
	}
	
	/**
	 * Forwards call-state changes to the current session; with no session the change is dropped.
	 */
	public void onCallStateChanged(int state, String incomingNumber) {
		if(session != null)
			session.onCallStateChanged(state, incomingNumber);
	}
	
	public void doSignIn(String uName, String pass) {
		m_CWUser.doSignIn(m_CWUser.getID(),uName, pass);
	}
	
	public void signOut(boolean flag) {
		Log.e("App", " SignOut from c To JAVA "+flag);
	}
	
	/**
	 * A null title becomes "roobroo"; the message is posted with type 999, which handleMessage
	 * shows as a single-OK box.
	 */
	public void showMessageBox(int type ,String message, String title) {
		Log.e("","JAVA showMessageBox : "+type +" "+message+" "+title+" "+(message==null)+" "+(title==null)+" mCurrentOnTopActivity ");
		
		String s = title;
		if(s == null) {
			s = "roobroo";
		}
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = 999;
		msg.data = null;
		msg.len = 0;
		msg.string = message;
		msg.title = s;		
		messageProcessor.postMessage();
	}
	
	public void setStatusMsg(String message) {
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = Constants.SET_STATUS;
		msg.data = null;
		msg.len = 0;
		msg.string = message;
		msg.title = "rooBroo";
		messageProcessor.postMessage();
		
		Log.e("","JAVA setStatusMsg : "+message);
	}

	public void signInResponce(String userName, int maxMeetingCnt, 
			boolean isTownHallFlag, boolean isPremiumFlag) {
		Log.e(LOG_CAT," signInResponce "+userName+" "+maxMeetingCnt+" "+isTownHallFlag+" "+isPremiumFlag);
	}

	/**
	 * Needs a non-empty meeting id and display name; otherwise it returns false without changing
	 * the user. On success the display name is used both as the user name and as the name sent
	 * with the join.
	 */
	public boolean joinMeetingAsUnregistered(String mId, String displayName, String joinPassword) {
		if(mId != null && mId.length() > 0 && displayName != null && displayName.length() > 0) {
			m_CWUser.setUserType(UserType.WEBSESSION_USER);
			m_CWUser.setUserName(displayName);
			m_CWUser.onWebSessionLogin(m_CWUser.getID(),displayName, joinPassword, mId,displayName);
			return true;
		}else {
			return false;
		}
		
	}	

	/**
	 * Requires loginActivity to be set: it first stops that screen's login progress, then sends a
	 * DISPLAY message whose notifyID becomes the CMsgBox id used by the answer.
	 */
	public void display(String message, int type, boolean isCancel, int notifyID) {
		Log.e("JAVA ", "JAVA Display START : "+message);
		this.loginActivity.setLoggingIN(false);
		this.loginActivity.getProgressDialog().dismiss();
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = Constants.DISPLAY;
		msg.data = null;
		msg.value = notifyID;
		msg.len = 0;
		msg.string = message;
		msg.title = getString(R.string.app_name);
		msg.isCancel = isCancel;
		messageProcessor.processMessage();
	}
	
	/**
	 * Same precondition as display; the message becomes a proxy dialog that reports its answer
	 * through notifyHaveProxyDlg.
	 */
	public void displayProxyDlg(String message, int notifyID) {
		Log.e("JAVA ", "JAVA displayProxyDlg"+message);
		this.loginActivity.setLoggingIN(false);
		this.loginActivity.getProgressDialog().dismiss();

		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = Constants.ID_PROXY_DLG;
		msg.data = null;
		msg.value = notifyID;
		msg.len = 0;
		msg.string = message;
		msg.title = getString(R.string.app_name);
		messageProcessor.processMessage();
	}
	
	public void handleNewFriendRequest(String userName, int notifyID) {
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = Constants.ADD_USER_TO_GROUP;
		msg.value = notifyID;
		msg.len = 0;
		msg.string = userName;
		messageProcessor.processMessage();
		
	}
	
	/**
	 * Opens HaveProxyActivity with notifyID as the "meetingID" extra; NO_HISTORY and
	 * EXCLUDE_FROM_RECENTS keep it out of the back stack and out of recent tasks.
	 */
	public void showProxyDialog(int notifyID) {
		this.loginActivity .setLoggingIN(false);
        Intent push = new Intent(this,HaveProxyActivity.class);
        push.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
        		Intent.FLAG_ACTIVITY_NEW_TASK|
        		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        push.putExtra("meetingID",notifyID);
        startActivity(push);
	}
	
	public void getProxyCredentials(String message, int notifyID) {
		Log.e("JAVA ", "getProxyCredentials : "+message);
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(mCurrentOnTopActivity, this);
		com.fendator.roobroo.commons.Message msg = messageProcessor.getMessage();
		msg.type = Constants.DISPLAY_PROXY_DLG;
		msg.data = null;
		msg.value = notifyID;
		msg.len = 0;
		msg.string = message;
		msg.title = getString(R.string.app_name);
		
		messageProcessor.processMessage();
	}
	
	/**
	 * Scales by densityDpi / 160, the baseline density; for example, at 320 dpi the factor is 2,
	 * so 10 dp becomes 20 px.
	 */
	public float convertDpToPixel(float dp) {
		 DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		 return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Inverse of convertDpToPixel; at 480 dpi the factor is 3, so 90 px becomes 30 dp.
	 */
	public float convertPixelsToDp(float px) {
		 DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		 return px / (metrics.densityDpi / 160f);
	}
	/**
	 * Looks up the file path stored in the media DATA column for the uri; it reads the first row
	 * and so assumes the query returns at least one.
	 */
	public String getPath(Uri uri,Activity activity) {

		String[] projection = { MediaStore.Images.Media.DATA };
	
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		
		return cursor.getString(column_index);
		}
}
