/*
 * Hosts a meeting session on a phone: a swipeable pager holds the member list, chat, video and
 * desktop share pages, and the action bar tabs, mic and video buttons and a menu popup drive both
 * the pager and the shared Session object. Page changes from swipes or tab taps arrive in
 * onPageSelected, which records the page in the Session, pauses or resumes video players and syncs
 * the selected tab. Session-side callers use setAudioState, setVideoStatusUI, setTitle,
 * refreshWhiteBoardView and updateWhiteBoardTab, which fill a Message from MessageProcessor and
 * post it; handleMessage maps those message types to the methods that change views. Full screen is
 * a Session flag flipped by fragmentDoubleClicked and by the end of the action bar animations, and
 * the desktop share page is added to or removed from the adapter on demand. onCreate must run
 * first, since it builds the pager, fragments, action bar and menu that later methods use without
 * null checks.
 */
package com.fendator.roobroo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.MeetingUserType;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.enums.Tasks;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.interfaces.ITask;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.UIcomponents.ActionBar;
import com.fendator.roobroo.ui.UIcomponents.MyViewPager;
import com.fendator.roobroo.ui.dialogs.CustomMenuAnim;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.fragmentAdapters.SessionFragPagerAdapter;
import com.fendator.roobroo.ui.fragments.ChatFragment;
import com.fendator.roobroo.ui.fragments.DesktopShareFragment;
import com.fendator.roobroo.ui.fragments.MeetingUserFragment;
import com.fendator.roobroo.ui.fragments.VideoFragment;
import com.fendator.roobroo.ui.interfaces.IActionBar;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.CompatibilityUtil;
import com.fendator.roobroo.util.Constants;
import com.fendator.roobroo.util.MessageProcessor;
import com.fendator.roobroo.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/*
 * Session window for mobile devices. It pages between the meeting user, chat, video and
 * desktop share fragments and offers action bar buttons to control audio and video.
 */
public class SessionMobileActivity extends RbrFragmentActivity implements ViewPager.OnPageChangeListener, IAlertBoxHandler,
		IActionBar, Animation.AnimationListener, ITask, View.OnClickListener, IMessageHandler,ISessionActivity {
	private static final String LOG_TAG = "SessionMobileActivity";
	/**
	 * Page count: it sizes tabsRadio and is passed as the pager's offscreen page limit, so all
	 * four pages stay alive while off screen.
	 */
	public static final int TOTAL_FRAGMENTS = 4;

	/**
	 * Read from the "sessionId" intent extra (0 when absent) and set back to null on close; in
	 * this class it is only read for log output.
	 */
	private Integer sessionId = null;
	private Session session = null;

	private MyViewPager mMainPager = null;
	private List<Fragment> mainFragment = null;

	/**
	 * The exit confirmation is kept so onStop can dismiss it; the two presenter request dialogs
	 * are built once on first use and then reused, so a repeated request re-shows the same dialog
	 * instead of stacking a second one.
	 */
	private RoobrooAlertDialog confirmationDialog = null,
			presenterStrtAudioReqDlg = null, presenterStrtVideoReqDlg = null;

	private RelativeLayout actionBarLayout = null;

	/**
	 * Index of the page on screen, written by onPageSelected and onResume and read by doTask,
	 * fragmentDoubleClicked and the visibility queries; volatile so a read on any thread sees the
	 * latest write.
	 */
	private volatile int mCurrntFrag = Constants.VIDEO_FRAGMENT;
	private ActionBar actionBar = null;

	/**
	 * Their listener is this activity, so the end of each animation sets the Session full screen
	 * flag in onAnimationEnd.
	 */
	private Animation videoInActionBar = null, videoOutActionBar = null;

	/**
	 * The video stop/switch popup built by showPopUpWindow; almost every user action dismisses it
	 * and nulls the field so a new one can be built.
	 */
	private PopupWindow popupWindow = null;

	/**
	 * Holds the scheduler that later calls doTask to re-enable the mic or video button; each click
	 * replaces it.
	 */
	private TaskScheduler clickScheduler = null;

	private CustomMenuAnim actionBarMenu = null;

	private RadioButton[] tabsRadio = new RadioButton[TOTAL_FRAGMENTS];

	private SessionFragPagerAdapter mainPageAdapter = null;

	private ChatFragment chatFrag = null;
	private MeetingUserFragment meetingUserFrag = null;
	private VideoFragment videoFragment = null;
	private DesktopShareFragment desktopShareFragment = null;

	/**
	 * The "off" selector is shown on the popup button while video runs (the button then stops
	 * video), the "on" selector while it is stopped.
	 */
	private Drawable videoStatusOnSelector, videoStatusOffSelector;

	public SessionMobileActivity() {
		super();
		sessionId = null;
		// The list exists before onCreate so instantiateFragments can insert into it.
		this.mainFragment = new ArrayList<Fragment>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the chat dialog flag is kept from the saved state, the rest is
		// not restored automatically.
		if (savedInstanceState != null) {
			// If the key is missing, getBoolean returns false, so false is written back and the
			// bundle always carries exactly this one entry.
			boolean isChatDialogShowing = savedInstanceState
					.getBoolean("showing");
			savedInstanceState.clear();
			savedInstanceState.putBoolean("showing", isChatDialogShowing);
		}

		// Runs after the pruning so the base class only sees the reduced bundle and no fragment
		// state is restored from it.
		super.onCreate(savedInstanceState);
		sessionId = null;

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// setting SessionActivity Layout to Session
		this.setContentView(R.layout.session_window);

		// getting intents and other important information
		sessionId = getIntent().getIntExtra("sessionId", 0);
		// Registers this window with the application's Session, whose page, full screen, audio and
		// video state the rest of the class reads back.
		this.session = this.roobrooApp.getSession();
		this.session.setSessionWindow(this);

		// Getting reference to all UI components .
		actionBarLayout = (RelativeLayout) this.findViewById(R.id.sessionActionBar);

		// Getting layout showing video and chat session.
		mMainPager = (MyViewPager) findViewById(R.id.firstPager);
		mMainPager.setActivity(this);

		// doing animation initialization
		videoInActionBar = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
		videoOutActionBar = AnimationUtils.loadAnimation(this, R.anim.shrink_from_top);

		// With four pages and a limit of four, no page is ever destroyed by swiping, so video and
		// chat views survive page changes.
		mMainPager.setOffscreenPageLimit(TOTAL_FRAGMENTS);
		mCurrntFrag = Constants.VIDEO_FRAGMENT;
		// The adapter is set inside instantiateFragments, so it has to run before setCurrentItem
		// selects the video page.
		instantiateFragments();
		this.mMainPager.setCurrentItem(mCurrntFrag);

		// Built after the pager so the action bar can be shown or hidden for the page already
		// selected.
		actionBar = new ActionBar(this, this.actionBarLayout, this, true, R.id.titleTextButton);
		this.actionBar.setTitleText(this.roobrooApp.getMeetingUI().getMeetingSubject());

		
		this.videoInActionBar.setAnimationListener(this);
		this.videoOutActionBar.setAnimationListener(this);
		this.actionBarMenu = new CustomMenuAnim(this,
				R.layout.session_activity_menu_popup, this);

		// Attached after the initial setCurrentItem, so that first selection never reaches
		// onPageSelected; this is why the video tab is selected by hand below.
		mMainPager.setOnPageChangeListener(this);

		videoStatusOffSelector = getResources().getDrawable(R.drawable.popup_video_status_off_selector);
		videoStatusOnSelector = getResources().getDrawable(R.drawable.popup_video_status_on_selector);

		this.roobrooApp.getAudioSetting().setSessionActivity(this);
		roobrooApp.getSessionWindow().setSessionActivity(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		actionBar.setTabSelected(R.id.videoSeesionFrag);

		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The system sound stream stays muted for the life of the window; onDestroy unmutes it.
		mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
	} // End of class onCreate method

	/**
	 * Creates the four page fragments, stores them in mainFragment at their page constants and
	 * binds the list to the pager through a new adapter.
	 */
	private void instantiateFragments() {
		this.chatFrag = (ChatFragment) ChatFragment.instantiate(this,
				ChatFragment.class.getName());
		this.meetingUserFrag = (MeetingUserFragment) MeetingUserFragment
				.instantiate(this, MeetingUserFragment.class.getName());
		this.videoFragment = (VideoFragment) VideoFragment.instantiate(this,
				VideoFragment.class.getName());
		this.desktopShareFragment = (DesktopShareFragment) DesktopShareFragment
				.instantiate(this, DesktopShareFragment.class.getName());

		// List.add(index, item) throws unless index is at most the current size, so the first
		// constant must be 0; with the constants as 0 to 3 in this order, list position equals
		// pager position, which onPageSelected relies on when it compares mainFragment.get(pos)
		// with videoFragment.
		this.mainFragment.add(Constants.MEETING_USER_FRAGMENT, this.meetingUserFrag);
		this.mainFragment.add(Constants.CHAT_FRAGMENT, this.chatFrag);
		this.mainFragment.add(Constants.VIDEO_FRAGMENT, this.videoFragment);
		this.mainFragment.add(Constants.WHITEBOARD_FRAGMENT, this.desktopShareFragment);

		this.mainPageAdapter = new SessionFragPagerAdapter(getSupportFragmentManager(), mainFragment);

		mMainPager.setAdapter(this.mainPageAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Button states are re-read from the Session on every resume, since they may have changed
		// while the window was hidden.
		changeAudioTabStatus(session.getAudioState()); // it will set the audio
														// state.
		setVideoStatus(session.getVideoState());

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		// A non-negative page saved in the Session wins; otherwise the current mCurrntFrag is
		// kept.
		if (session.getSelectedPage() >= 0)
			mCurrntFrag = session.getSelectedPage();
		mMainPager.setCurrentItem(mCurrntFrag);

		// A session reopened in full screen is first reset and then toggled
		// back so that the action bar state matches.
		if (session.isFullScreen()) {
			this.session.setFullScreen(false);
			fragmentDoubleClicked();
		}
		// The desktop share tab is removed on resume if the app's session window reports its
		// whiteboard as off.
		if(!roobrooApp.getSessionWindow().getWhiteBoardState())
			changeDesktopStatus(false);
	}

	@Override
	protected void onDestroy() {
		Log.e("SessionMobileActivity", " onDestroy Called  " + sessionId);
		super.onDestroy();
		
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Undoes the system stream mute set in onCreate.
		mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("SessionMobileActivity", " onPause Called  " + this.sessionId);
		// The popup is anchored to the video button, so it is dropped when the window leaves the
		// foreground.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}		
		Log.d(LOG_TAG, "SessionActivity Paussed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the exit confirmation is dismissed here; other dialogs are left as they are.
		if (confirmationDialog != null && this.confirmationDialog.isShowing())
			confirmationDialog.dismiss();
	}

	/**
	 * Receives the result of the invite buddy activity and of the image
	 * picker used to share an image in the session.
	 * 
	 * @param requestCode
	 *            identify the activity which has sent result.
	 * @param resultCode
	 *            identify whether it was successful or not
	 * @param resultData
	 *            it identify the data which was sent by activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// The invite buddy request from inviteUser. Any result code other than OK or
		// CANCELED shows nothing.
		if (requestCode == Constants.INVITE_USER_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, R.string.buddyInvitedSuccess, Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.noBuddyInvited, Toast.LENGTH_SHORT).show();
			}
		}
		
		// The image picker request from the share document button.
		if (resultCode == RESULT_OK && requestCode == Constants.SELECT_PICTURE_ACTIVITY) {
			// Only runs for an OK result; if getPath gives no file path nothing is shown at all.
			Uri selectedImageUri = resultData.getData();
			String filePath = roobrooApp.getPath(selectedImageUri,this);
			if(filePath!=null){
				// The extension starts at the last dot and keeps it: "/a/b.Jpeg" gives ".Jpeg",
				// which matches ignoring case, while "/a.dir/file" gives ".dir/file" and "/a/file"
				// gives null, both ending in the toast.
				int dotIndex = filePath.lastIndexOf('.');
				String ext = (dotIndex >= 0) ? filePath.substring(dotIndex, filePath.length()) : null;
				if(ext!=null && (ext.compareToIgnoreCase(".JPG") == 0 || ext.compareToIgnoreCase(".JPEG") == 0 || ext.compareToIgnoreCase(".BMP") == 0 || ext.compareToIgnoreCase(".PNG") == 0))
					session.showImage(session.getId(), filePath);
				else
					Toast.makeText(this, getString(R.string.strJpegOnly), Toast.LENGTH_LONG).show();
				
				Log.e("SessionMobileActivity", "IMAGE PATH====>>>> "+filePath+" "+ext);
			}
		}
	} // End of class onActivityResult method

	@Override
	public Session getSessionObject() {
		return session;
	}

	@Override
	public void onBackPressed() {
		// In full screen the back key only leaves full screen; otherwise it asks to exit, and Yes
		// reaches positiveButtonHandler, which calls session.handleClose.
		Log.i("SessionMobileActivity", "TTT onBackPressed is called "+session.isFullScreen());
		
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (session.isFullScreen()) {
			fragmentDoubleClicked();
		} else {
			showDialog(RoobrooAlertBoxType.CONFIRMATION_DIALOG, null, null);
		}
	}

	/**
	 * Dismisses the video popup window if it is shown.
	 */
	public synchronized void swapFrag(int index) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	// This method will show some confirmation dialogs regarding the presenter
	// actions.
	@Override
	public void showDialog(RoobrooAlertBoxType alertBoxType, String message, String title) {
		// rbrAlertDialog is an inherited field; each confirmation or error request builds a new
		// dialog, and the confirmation is also kept in confirmationDialog for onStop.
		switch (alertBoxType) {
		// Checks for the session close event confirmation
		case CONFIRMATION_DIALOG:
			rbrAlertDialog = new RoobrooAlertDialog(this, alertBoxType,
					new String[] { getString(R.string.strYes),
							getString(R.string.strNo) },
					R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle),
					getString(R.string.sessionExitConfirmationMsg), this, null);

			confirmationDialog = rbrAlertDialog;
			rbrAlertDialog.showDialog();
			break;

		// To show the given error message
		case ERROR_MSG:
			rbrAlertDialog = new RoobrooAlertDialog(this, RoobrooAlertBoxType.ERROR_MSG,
					new String[] { getString(R.string.strOk) },
					R.drawable.ic_dialog_alert, getString(R.string.errorWndTitle), message, this, null);
			rbrAlertDialog.showDialog();

			break;

		// pop up when some one request to broadcast its audio
		case PRESENTER_STARTAUDIO_REQ:
			if (presenterStrtAudioReqDlg == null) {
				presenterStrtAudioReqDlg = new RoobrooAlertDialog(this,
						alertBoxType, new String[] {
								getString(R.string.strAccept),
								getString(R.string.strDeny) },
						R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle),
						getString(R.string.presenterAudioReq), this, null);
			}
			if (!this.presenterStrtAudioReqDlg.isShowing()) {
				presenterStrtAudioReqDlg.showDialog();
			}
			break;

		// pop up when some one request to broadcast its video
		case PRESENTER_STARTVIDEO_REQ:
			if (presenterStrtVideoReqDlg == null) {
				presenterStrtVideoReqDlg = new RoobrooAlertDialog(this,
						alertBoxType, new String[] {
								getString(R.string.strAccept),
								getString(R.string.strDeny) },
						R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle),
						getString(R.string.presenterVideoReq), this, null);
			}
			if (!this.presenterStrtVideoReqDlg.isShowing()) {
				presenterStrtVideoReqDlg.showDialog();
			}
			break;

		// Checks for any unspecified case or future events
		default:
			Log.e(LOG_TAG, "Default case of ShowDialog");

		}
	} // End of class showDialog method

	// This will open buddy list activity to select the buddy to invite.
	public void inviteUser() {
		Log.d(LOG_TAG, "Inside invite user function");
		// If user is a presenter then only allow him to invite buddy in
		if (this.session.getSelfMeetingUser().getMeetingUserType() == MeetingUserType.PRESENTER) {
			Intent inviteBuddyIntent = (new Intent(this,
					InviteBuddyInMeetingActivity.class));
			// The session id, meeting id and an InvSession flag are passed as extras to the invite
			// screen.
			inviteBuddyIntent.putExtra("sessionId", session.getId());
			inviteBuddyIntent.putExtra("meetingID", session.getMeetingId());
			inviteBuddyIntent.putExtra("InvSession", true);
			inviteBuddyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The outcome comes back in onActivityResult under INVITE_USER_ACTIVITY.
			startActivityForResult(inviteBuddyIntent, Constants.INVITE_USER_ACTIVITY);
		} else {
			Toast.makeText(this, getString(R.string.strNotAPresenterMsg),
					Toast.LENGTH_LONG).show();
		}
	}// End of class inviteUser method

		

	@Override
	public void closeSessionWindow() {
		Log.e("SessionMobileActivity", " SESSION : closeSessionWindow Session Window " + this.sessionId);
		// destroying action bar menu dialog
		actionBarMenu.hide();
		actionBarMenu = null;
		
		// All four fragment ranks are reset to zero before the video fragment is told the session
		// closed.
		this.session.setFragmentRank(((byte) 0), ((byte) 0), ((byte) 0), ((byte) 0));
		this.videoFragment.sessionClosed();
		this.sessionId = null;		
		// RESULT_OK is set before finish so the launching activity receives it.
		this.setResult(RESULT_OK);
		this.finish();
	} // End of closeSessionWindow method

	// Handler for positive button events
	@Override
	public void positiveButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
		// Of all the dialog types, only the exit confirmation does anything on its positive
		// button: it asks the Session to close.
		switch (alertBox) {
		case DEFAULT_ALERT:
			break;

		case CONFIRMATION_DIALOG:
			this.session.handleClose();
			break;

		case ERROR_MSG:
			break;

		case PRESENTER_STARTVIDEO_REQ:
			break;

		case PRESENTER_STARTAUDIO_REQ:
			break;
		default:
			Log.e(LOG_TAG, "Inside default case of SessionActivity " + alertBox);
		}
	}

	// Handler for neutral button events
	@Override
	public void neutralButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
	}// End of neutralButtonHandler method

	// Handler for negative button events
	@Override
	public void negativeButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
		// Every negative button is a no-op; declining a presenter request only closes its dialog.
		switch (alertBox) {
		case CONFIRMATION_DIALOG:
			break;

		case PRESENTER_STARTVIDEO_REQ:
		case PRESENTER_STARTAUDIO_REQ:
			break;
			
		default:
			Log.e(LOG_TAG, "Inside default case of SessionActivity");
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The hardware menu key opens the same menu as the menu button and returns true so the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.findViewById(R.id.menuLeftButton).setPressed(true);
			
			this.actionBarMenu.show();
			View wbButton=this.actionBarMenu.findViewById(R.id.whiteBoardButton);
			if(wbButton!=null){
				// The whiteboard entry is hidden while the Session reports the whiteboard as
				// active, so it cannot be started twice.
				if(session.getWhiteBoardStat(session.getId()))
					wbButton.setVisibility(View.GONE);
				else
					wbButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Do default
			flag = super.onKeyUp(keyCode, event);
		}

		return flag;
	}

	/**************** If the fragment is changed by the swipe gesture *********************/
	@Override
	public void onPageSelected(int pos) {
		Log.e("", "onPageSelected "+pos+" "+this.mainFragment.size());
		this.mCurrntFrag = pos;
		// The page is stored in the Session as a byte so onResume can restore it.
		if (this.session != null)
			this.session.setSelectedPage((byte) mCurrntFrag);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		this.setVideoPlayerStatus();
		
		// The size check keeps get(pos) in range; any page other than the video page pauses all
		// players and the video page resumes them.
		if(this.mainFragment.size()>pos){
			if(this.mainFragment.get(pos) != this.videoFragment){
				this.videoFragment.pauseAllPlayer();
			}else{
				this.videoFragment.resumeAllPlayer();				
			}
		}
		// On the member list and chat pages the action bar is shown again; the video and desktop
		// share pages only select their tab and leave the bar as it is.
		switch(pos){
		case Constants.MEETING_USER_FRAGMENT:
			actionBar.setTabSelected(R.id.buddylistFrag);
			actionBar.showActionBar(true, false);
			break;
		case Constants.CHAT_FRAGMENT:
			actionBar.setTabSelected(R.id.chatFrag);
			actionBar.showActionBar(true, false);
			break;
		case Constants.VIDEO_FRAGMENT:
			actionBar.setTabSelected(R.id.videoSeesionFrag);
			break;
		case Constants.WHITEBOARD_FRAGMENT:
			actionBar.setTabSelected(R.id.desktopSharFrag);
			break;			
		default:
			actionBar.showActionBar(true, true);
			break;
		}

	} // End of onPageSelected method

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * Handles clicks on the action bar buttons and tabs.
	 * 
	 */
	@Override
	public void onActionBarClicked(View v) {
		Log.e("Moblie", "onActionBarClicked "+v.getId());
		// The video button keeps the popup here because videoAudioClick dismisses it itself and
		// may post a request to show it again.
		if(v.getId()!=R.id.videoBotton && popupWindow!=null)
		{
			popupWindow.dismiss();
			popupWindow=null;
		}
		
		switch (v.getId()) {		
		case R.id.logOutButton:
			onBackPressed();
			break;

		case R.id.buddylistFrag:
			this.mMainPager.setCurrentItem(Constants.MEETING_USER_FRAGMENT);
			break;
		case R.id.chatFrag:
			this.mMainPager.setCurrentItem(Constants.CHAT_FRAGMENT);
			break;
		case R.id.videoSeesionFrag:
			this.mMainPager.setCurrentItem(Constants.VIDEO_FRAGMENT);
			break;
		case R.id.desktopSharFrag:
			this.mMainPager.setCurrentItem(Constants.WHITEBOARD_FRAGMENT);
			break;
			
		case R.id.menuLeftButton:
		case R.id.titleTextButton:
			// The menu button and the title both open the menu and mark the menu button pressed;
			// onClick clears the pressed state when inviting.
			this.findViewById(R.id.menuLeftButton).setPressed(true);
			this.actionBarMenu.show();

			View wbButton=this.actionBarMenu.findViewById(R.id.whiteBoardButton);
			if(wbButton!=null){
				if(session.getWhiteBoardStat(session.getId()))
					wbButton.setVisibility(View.GONE);
				else
					wbButton.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.sessionMicButton:
			videoAudioClick(v.getId());
			break;
			
		case R.id.videoBotton:
		case R.id.videoPopUpBotton:
			videoAudioClick(v.getId());
			break;		
		default:
			// Do nothing
		}
	} // End of onActionBarClicked method	

	/**
	 * 
	 * @param status
	 *            This will Change the State of Audio Play ToggleButton.
	 */
	public void changeAudioTabStatus(boolean status) {
		// Called from handleMessage for REFRESH_MIC_STATE and from onResume with the Session audio
		// state.
		this.actionBar.setAudioState(R.id.sessionMicButton,status);
	}	
		

	/**
	 * The full screen flag changes only when an animation finishes, so during the animation
	 * isFullScreen still reports the old value.
	 */
	@Override
    public void onAnimationEnd(Animation animation) {
		// ACTION BAR SHOWN
        if (animation == videoInActionBar) {
        	this.session.setFullScreen(false);
        }
		// ACTION BAR HIDDEN
        if (animation == videoOutActionBar) {
        	this.session.setFullScreen(true);
        }
		
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    
    public int getSelectedPage(){
    	return this.mCurrntFrag;
    }
    
    /**
     * Four cases: an animated show starts the grow animation only if the layout is not yet
     * visible, an animated hide starts the shrink animation only if it is visible, and the
     * unanimated cases set visibility directly; only the shown cases also update the action bar.
     */
    public synchronized void showVideoActionBar(boolean isShown,boolean isWithAnimation,LinearLayout layout) {
    	if (isShown && isWithAnimation) {
    		if (layout.getVisibility() != View.VISIBLE) {
				layout.startAnimation(this.videoInActionBar);
    		}
				
			this.actionBar.showActionBar(isShown, isWithAnimation);
		} else if (isShown && !isWithAnimation) {
			layout.setVisibility(View.VISIBLE);
			this.actionBar.showActionBar(isShown, isWithAnimation);
		} else if (!isShown && isWithAnimation) {
			if(layout.getVisibility()==View.VISIBLE){
				layout.startAnimation(this.videoOutActionBar);				
			}
		} else if (!isShown && !isWithAnimation) {
			layout.setVisibility(View.GONE);
		}
    }

	@Override
	public void doTask(Tasks taskCode) {
		// Called back by TaskScheduler with the task code passed at scheduling: the two click
		// codes re-enable their buttons, and TaskDismissPopUp hides the action bar with animation
		// only when at least one player runs and the video page is on screen.
		if(taskCode==Tasks.AudioClickEnable){
			View v=this.findViewById(R.id.sessionMicButton);
			v.setEnabled(true);
		}else{
			if(taskCode==Tasks.VideoClickEnable){
				View v=this.findViewById(R.id.videoBotton);
				v.setEnabled(true);				
			}
			if(taskCode==Tasks.TaskDismissPopUp && 
					this.getNoOfRunningPlayer()>0 && this.mCurrntFrag==Constants.VIDEO_FRAGMENT){
				this.actionBar.showActionBar(false, true);
			}
		}	
	}
	
	
	@Override
	public void onClick(View v) {
		// Handles the popup and menu buttons; any click first closes the video popup.
		if(popupWindow!=null)
		{
			popupWindow.dismiss();
			popupWindow=null;
		}
		
		switch (v.getId()) {
		case R.id.videoBotton:
		case R.id.switchVideoBotton:
		case R.id.videoPopUpBotton:
			videoAudioClick(v.getId());
			break;
		case R.id.inviteUserButton:
			// The menu button's pressed state set when the menu opened is cleared before the menu
			// hides.
			this.findViewById(R.id.menuLeftButton).setPressed(false);
			this.actionBarMenu.hide();
			this.inviteUser();
			break;
		case R.id.sharDocumentButton:
			actionBarMenu.hide();
			
			Intent i = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			// The picked image comes back in onActivityResult under SELECT_PICTURE_ACTIVITY, where
			// its extension is checked.
			startActivityForResult(i, Constants.SELECT_PICTURE_ACTIVITY);
			break;
		case R.id.whiteBoardButton:
			session.showWhiteBoard(session.getId(),true);
			// The entry hides itself at once; the menu re-checks the Session state whenever it is
			// opened again.
			v.setVisibility(View.GONE);
			this.actionBarMenu.hide();
			break;
		default:
			break;
		}
	}


	
	@Override
	public void handleMessage(Message message) {
		// Applies the UI changes that the posting methods describe: a whiteboard bitmap, video and
		// mic button states, the video popup, the title and adding or removing the desktop share
		// page.
		switch (message.type) {
		case Constants.REFRESH_WHITEBOARD_STATE:
			desktopShareFragment.updateBitmap((Bitmap)message.reference);
			break;
		case Constants.REFRESH_VIDEO_STATE:
			setVideoStatus(message.state);
			break;
		case Constants.REFRESH_MIC_STATE:
			changeAudioTabStatus(message.state);
			break;		
		case Constants.REFRESH_POPUP_STATE:
			showPopUpWindow();
			break;
		case Constants.SET_TITLE:
			this.actionBar.setTitleText(message.title);
			break;
		case Constants.CHANGE_WHITEBOARD_STATE:
			Log.e(LOG_TAG, " DESKTOP "+message.state);
			changeDesktopStatus(message.state);
			break;
		default:
			break;
		}
		
	}


	@Override
	public SurfaceHolder getCameraSurfaceHolder() {
		// The local camera preview surface comes from the video fragment's view.
		return this.videoFragment.getLocalSurfaceView();
	}


	public void showVideoActionBar(boolean isShown, boolean isWithAnimation) {
	}
	
	public void setVideoStatus(boolean isVideoRunning) {
		Log.e(LOG_TAG, "setVideoStatus " + isVideoRunning);

		// The camera count goes to the action bar together with the running state of the video
		// button.
		this.actionBar.setVideoStatus(R.id.videoBotton, isVideoRunning,
				CompatibilityUtil.getNoOfCamera());
		
		// Starting video jumps to the video page; through onPageSelected this also resumes the
		// players.
		if (isVideoRunning) {
			mMainPager.setCurrentItem(Constants.VIDEO_FRAGMENT);
		}
	}


	public void showWhiteBoardFrag() {
		mMainPager.setCurrentItem(Constants.WHITEBOARD_FRAGMENT);
	}


	@Override
	public void fragmentClicked() {
		// A single tap on a page only closes the video popup.
		if(popupWindow!=null)
		{
			popupWindow.dismiss();
			popupWindow=null;
		}
		
		if(this.mCurrntFrag==Constants.WHITEBOARD_FRAGMENT){
		}
	}


	@Override
	public void fragmentDoubleClicked() {
		Log.e(LOG_TAG,"TTT fragmentDoubleClicked "+this.videoFragment.getNoOfVideoPlayer()+" "+this.mCurrntFrag+" "+this.session.isFullScreen());
		if(this.mCurrntFrag==Constants.WHITEBOARD_FRAGMENT || (this.mCurrntFrag==Constants.VIDEO_FRAGMENT && (this.session.getVideoState() || this.videoFragment.getNoOfVideoPlayer()>0))){
			if(this.session.isFullScreen())
				this.actionBar.showActionBar(true, true);
			else
				this.actionBar.showActionBar(false, true);
			// The flag is flipped right away after asking the action bar to show or hide itself.
			this.session.setFullScreen(!this.session.isFullScreen());
			
		}
		else{
			if(this.session.isFullScreen()){
				this.actionBar.showActionBar(true, true);
				this.session.setFullScreen(!this.session.isFullScreen());
			}
			
		}
	}

	
		
	@Override
	public void swipeFragmentHorizontal() {
	}


	@Override
	public void swipeFragmentVertical() {		
		
	}

	public void setVideoPlayerStatus() {
	}

	// By this method popUpwindow with show up
	private void showPopUpWindow() {		
        // Inflate the popup layout
        View popupView = ((LayoutInflater) this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_button_click_popup,null);
         
        // Creating the PopupWindow
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
      //get a reference for the button element listed
        Button videoPopUpButton = (Button)popupView.findViewById(R.id.videoPopUpBotton);
        videoPopUpButton.setOnClickListener(this);
        
        if(this.session.getVideoState()){
        	videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(this.videoStatusOffSelector, null, null, null);
        	videoPopUpButton.setText(R.string.strStopVideo);
        }
        else{
        	videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(this.videoStatusOnSelector, null, null, null);
        	videoPopUpButton.setText(R.string.strStartVideo);        	
        }
         
        // Displaying the popup at the specified location, + offsets.
        Button switchButton=((Button)popupView.findViewById(R.id.switchVideoBotton));
        switchButton.setOnClickListener(this);
        
        // Both offsets are converted from dp and truncated; at a density of 2.0 the popup opens 90
        // px left of and 20 px above the bottom-left of the video button.
        int moveUp=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int moveLeft=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        
        // The x offset is -moveLeft (45 dp) and the y offset is -moveUp (10 dp).
        popupWindow.showAsDropDown((Button)this.findViewById(R.id.videoBotton), -moveLeft, -moveUp);
	}


	@Override
	public void setMicIntencity(int value) {
	}
	
	@Override
	public void setSpkIntencity(int value) {		
	}
	
	@Override
	public void setAudioState(boolean state) {
		// The mic state is not applied here: a REFRESH_MIC_STATE message is posted and
		// handleMessage passes it to changeAudioTabStatus.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_MIC_STATE;
		msg.state = state;
		messageProcessor.postMessage();
	}
	
	/**
	 * Adding happens only when the page is absent and also shows the tab and switches to it;
	 * removing happens only when present, hides the tab and leaves full screen if it was on.
	 */
	private synchronized void changeDesktopStatus(boolean status){
		if(status){
			if(!this.isDesktopShareAdded()){
				this.mainPageAdapter.add(Constants.WHITEBOARD_FRAGMENT, desktopShareFragment);
				actionBar.showTabInActionbar(R.id.desktopSharFrag,R.id.onePxLine6);
				mMainPager.setCurrentItem(Constants.WHITEBOARD_FRAGMENT);
			}			
		}
		else{
			if(this.isDesktopShareAdded()){
				this.mainPageAdapter.remove(Constants.WHITEBOARD_FRAGMENT);
				actionBar.hideTabInActionbar(R.id.desktopSharFrag,R.id.onePxLine6);
				if(this.session.isFullScreen())
					this.fragmentDoubleClicked();
			}
		}
	}
	
	/**
	 * Sets the tab background for the fragment's type at tab index 0, 1 or 2; any other index, or
	 * a fragment of another type, changes nothing.
	 */
	private void setFragmentIcon(Fragment fragment, int index) {

		if (fragment instanceof VideoFragment) {
			if(index==0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_video_tab_selector);
			if(index==1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_video_tab_selector);
			if(index==2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_video_tab_selector);
		}
		if (fragment instanceof MeetingUserFragment) {
			if(index==0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_metting_tab_selector);
			if(index==1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_metting_tab_selector);
			if(index==2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_metting_tab_selector);
		}
		if (fragment instanceof ChatFragment) {
			if(index==0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_chat_tab_selector);
			if(index==1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_chat_tab_selector);
			if(index==2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_chat_tab_selector);
		}
		if (fragment instanceof DesktopShareFragment) {
			if(index==0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
			if(index==1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
			if(index==2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
		}
    }
	
	public boolean isDesktopShareAdded(){
		// The adapter holds four pages only while desktop share is added, so a count above three
		// means it is present.
		return (this.mainPageAdapter.getCount()>3)?true:false;
	}
	
	
	/**
	 * True only for a non-null array whose values are distinct and each in 0 to length-1: {2,0,1}
	 * passes, {0,0,1} and {3,0,1} fail. Arrays of length 0 or 1 never enter the loop body, so {}
	 * and {5} both pass.
	 */
	private boolean isFragmentRankValid(byte fragRank[]){
		if (fragRank != null) {
			boolean flag = true;
			for (int i = 0; i < fragRank.length - 1; i++) {
				for (int j = i + 1; j < fragRank.length; j++) {
					if (fragRank[i] == fragRank[j] || fragRank[i] < 0
							|| fragRank[j] < 0
							|| fragRank[i] >= fragRank.length
							|| fragRank[j] >= fragRank.length) {
						flag = false;
						break;
					}
				}
				if(!flag)
					return flag;
			}
			return flag;
		}
		return false;
	}

	@Override
	public VideoFragment getVideoFragment() {
		return videoFragment;
	}
	
	/**
	 * Runs the Session or camera action for the clicked control, then disables a button and
	 * schedules its re-enable after 500: the mic button for a mic click, the video button for
	 * every other id.
	 */
	public void videoAudioClick(int selectedID){
		Log.e("","videoAudioClick "+selectedID);
		if(popupWindow!=null)
		{
			popupWindow.dismiss();
			popupWindow=null;
		}
		switch(selectedID){
		case R.id.sessionMicButton:
			this.session.audioClicked(this.session.getId());
			break;
		case R.id.videoBotton:
			// With two or more cameras and video on, the video button opens the stop/switch popup
			// through REFRESH_POPUP_STATE. Otherwise it toggles video directly.
			if(CompatibilityUtil.getNoOfCamera() >= 2){
				if (this.session.getVideoState()) {
					MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);					
					messageProcessor.getMessage().type = Constants.REFRESH_POPUP_STATE;
					messageProcessor.postMessage();
				} else {
					this.session.videoClicked(this.session.getId());					
				}
			}
			else
				this.session.videoClicked(this.session.getId());
			break;
		case R.id.switchVideoBotton:
			// After the camera switch, setVideoStatus(true) refreshes the video button and moves
			// to the video page.
			videoFragment.switchCamera();
			setVideoStatus(true);
			break;
		case R.id.videoPopUpBotton:
			this.session.videoClicked(this.session.getId());
			break;
		default:
			break;	
		}
		
		if(selectedID==R.id.sessionMicButton){
			View v=this.findViewById(R.id.sessionMicButton);
			v.setEnabled(false);
			clickScheduler = new TaskScheduler(this, this,
					Tasks.AudioClickEnable, 500);
		}else{
			View v=this.findViewById(R.id.videoBotton);
			v.setEnabled(false);
			clickScheduler = new TaskScheduler(this, this,
					Tasks.VideoClickEnable, 500);
		}
	}


	@Override
	public void setTitle(String t) {
		// The title is posted as SET_TITLE and applied to the action bar in handleMessage.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.title = t;
		msg.type = Constants.SET_TITLE;
		messageProcessor.postMessage();
	}


	@Override
	public boolean isDesktopViewSelected() {
		// Both the desktop share page and the video page count as the desktop view.
		return (this.mCurrntFrag==Constants.WHITEBOARD_FRAGMENT || this.mCurrntFrag==Constants.VIDEO_FRAGMENT)?true:false;
	}
	
	/**
	 * Any exception while reading the players, for example a missing video frame, gives 0 after
	 * logging.
	 */
	public int getNoOfRunningPlayer(){
		int ret=0;
		try{
			ret= this.roobrooApp.getVideoInFrame().getVideoPlayers().size();			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("", "getNoOfRunningPlayer "+e);
		}
		return ret;
	}


	@Override
	public Activity getActivity() {
		return this;
	}


	@Override
	public boolean isChatFragmentVisible() {
		// True only while the chat page is the current page.
		return (this.mCurrntFrag==Constants.CHAT_FRAGMENT)?true:false;
	}


	@Override
	public void setVideoStatusUI(boolean stat) {
		// The state is posted as REFRESH_VIDEO_STATE and applied by setVideoStatus in
		// handleMessage.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_VIDEO_STATE;
		msg.state = stat;
		messageProcessor.postMessage();
	}
		
	@Override
	public void refreshWhiteBoardView(Bitmap b) {
		//To show white board fragment

		if(!this.desktopShareFragment.isAdded()){
			// When the desktop share fragment is not attached, a request to add its page is posted
			// first, ahead of the bitmap update.
			MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
			Message msg = messageProcessor.getMessage();
			msg.type = Constants.CHANGE_WHITEBOARD_STATE;
			msg.state = true;
			messageProcessor.postMessage();
		}

		// The same bitmap is already shown, so only redraw the view.
		Bitmap bitmap=this.desktopShareFragment.getShownBitmap();
		// Only when both bitmaps are non-null, equal and the view exists does it just invalidate;
		// otherwise the bitmap is posted for updateBitmap.
		if(bitmap!=null && b!=null && bitmap.equals(b)){
			View v=this.desktopShareFragment.getWhiteBoardView();
			if(v!=null){
				v.postInvalidate();
				Log.e("activity", "v.postInvalidate();");
				return;
			}
		}

		// To show new board details in view.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_WHITEBOARD_STATE;
		msg.reference = b;
		messageProcessor.postMessage();
	}


	@Override
	public void updateWhiteBoardTab(boolean b) {
		// Posts CHANGE_WHITEBOARD_STATE so handleMessage adds or removes the desktop share page
		// through changeDesktopStatus.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.CHANGE_WHITEBOARD_STATE;
		msg.state = b;
		messageProcessor.postMessage();
	}
	
}// End of SessionMobileActivity class
