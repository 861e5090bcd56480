/*
 * Runs the screen of one meeting session, made of a main pager that shows one pane and a slider
 * pager whose pages are picked by radio tabs, using four panes: video, meeting users, chat and
 * desktop share. The pane order is a byte rank kept in the Session. Slot 0 is the main pane and
 * the codes are 0 video, 1 users, 2 chat, 3 desktop share. instantiateFragments builds the pagers
 * from the rank, swapFrag exchanges panes on swipes, and setFragRank writes the order back.
 * Outside callers change views by posting a Message that handleMessage applies. Double clicks and
 * the back key switch between normal and full-screen layouts through animations, and each audio or
 * video press disables its button until doTask re-enables it.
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Acts as the listener for both pagers, the dialogs, the action bar, its own animations, the click
 * re-enable scheduler and posted messages, so most callbacks here must tell their sources apart by
 * view id, dialog type or animation identity.
 */
public class SessionTabActivity extends RbrFragmentActivity implements
		ViewPager.OnPageChangeListener, IAlertBoxHandler, IActionBar,
		Animation.AnimationListener, ITask, View.OnClickListener, IMessageHandler,
		ISessionActivity {

	public static final int TOTAL_FRAGMENTS = 3;
	private static final String LOG_TAG = "SessionTabActivity";

	/**
	 * Read from the launching intent in onCreate, with 0 when the extra is absent, and used here
	 * only in log lines; closeSessionWindow sets it back to null.
	 */
	private Integer sessionId = null;
	private Session session = null;
	private MyViewPager mMainPager = null;
	private ViewPager mSlidePager = null;
	/**
	 * Holds the pane shown in the main pager. instantiateFragments puts exactly one entry here.
	 */
	private List<Fragment> mainFragment = null;
	/**
	 * Slider panes in tab order; index i belongs to tabsRadio[i], and showSliderPage and
	 * setVideoPlayerStatus look panes up here by position.
	 */
	private List<Fragment> moreFragment = null;

	/**
	 * Kept so onStop can dismiss the exit confirmation if it is still open.
	 */
	private RoobrooAlertDialog confirmationDialog = null;
	/**
	 * The two presenter request dialogs are built once and reused, unlike the confirmation and
	 * error dialogs, which are rebuilt on each request.
	 */
	private RoobrooAlertDialog presenterStrtAudioReqDlg = null;
	private RoobrooAlertDialog presenterStrtVideoReqDlg = null;

	// ActionBar
	private RelativeLayout actionBarLayout = null;

	/**
	 * The layout that the video action bar animations show and hide; onAnimationEnd changes its
	 * visibility once an animation finishes.
	 */
	private LinearLayout fragmentLayout = null;

	/**
	 * Index of the selected slider page. onCreate replaces the initial 2 with the page stored in
	 * the session or 0, onPageSelected updates it, and the swipe handlers pass it to swapFrag. It
	 * is volatile, so reads from other threads see the latest write.
	 */
	private volatile int mCurrntFrag = 2;
	private ActionBar actionBar = null;

	// animations
	private Animation videoInActionBar = null;
	private Animation videoOutActionBar = null;

	// animation to move layout to max location
	private Animation layoutToMaxAnim = null;
	// animation to move layout from max location
	private Animation layoutFromMaxAnim = null;

	/**
	 * Non-null only while the video popup is open; every path that closes it also sets it back to
	 * null, so a null check is enough to know whether it shows.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Keeps the most recent scheduler created by videoAudioClick, whose task later calls doTask.
	 */
	private TaskScheduler clickScheduler = null;

	private CustomMenuAnim actionBarMenu = null;
	/**
	 * Entries 0 to 2 come from the layout and stand for slider pages 0 to 2; entry 3 is built in
	 * code and only gets a background.
	 */
	private RadioButton[] tabsRadio = new RadioButton[4];

	private SessionFragPagerAdapter mainPageAdapter = null;
	private SessionFragPagerAdapter sliderPagerAdapter = null;
	private ChatFragment chatFrag = null;
	private MeetingUserFragment meetingUserFrag = null;
	private VideoFragment videoFragment = null;
	private DesktopShareFragment desktopShareFragment = null;

	// for popup window
	private Button videoButton = null;
	/**
	 * Used by showPopUpWindow: the off selector goes with the stop label while video runs, the on
	 * selector with the start label otherwise.
	 */
	private Drawable videoStatusOnSelector = null;
	private Drawable videoStatusOffSelector = null;

	/**
	 * sessionId stays null until onCreate reads it; the two lists are created here so
	 * instantiateFragments can insert at index 0 at once.
	 */
	public SessionTabActivity() {
		sessionId = null;
		mainFragment = new ArrayList<Fragment>();
		moreFragment = new ArrayList<Fragment>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Every saved entry except the boolean under "showing" is dropped before super.onCreate
		// sees the bundle, so the panes are built anew by instantiateFragments instead of being
		// restored from saved state.
		if (savedInstanceState != null) {
			boolean isChatDialogShowing = savedInstanceState
					.getBoolean("showing");
			savedInstanceState.clear();
			savedInstanceState.putBoolean("showing", isChatDialogShowing);
		}
		super.onCreate(savedInstanceState);

		sessionId = null;

		// Keeps the display on for the whole session; FLAG_DISMISS_KEYGUARD is added again below
		// and in onResume.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.session_tab_window);

		sessionId = getIntent().getIntExtra("sessionId", 0);
		session = roobrooApp.getSession();
		// Registers this window with the session before any pane exists, so the session can reach
		// the activity from here on.
		session.setSessionWindow(this);

		actionBarLayout = (RelativeLayout) findViewById(R.id.sessionActionBar);

		mMainPager = (MyViewPager) findViewById(R.id.firstPager);
		mMainPager.setActivity(this);

		mSlidePager = (ViewPager) findViewById(R.id.secondPager);
		// A limit of 5 is more than the four panes, so every page stays attached while the user
		// swipes between them.
		mSlidePager.setOffscreenPageLimit(5);
		mMainPager.setOffscreenPageLimit(5);

		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		// A wider-than-tall display counts as landscape and uses the right-edge animations; a
		// square display takes the bottom-edge set.
		if (h < w) {
			videoInActionBar = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_right);
			videoOutActionBar = AnimationUtils.loadAnimation(this,
					R.anim.shrink_from_right);

			layoutToMaxAnim = AnimationUtils.loadAnimation(this,
					R.anim.grow_to_max_right);
			layoutFromMaxAnim = AnimationUtils.loadAnimation(this,
					R.anim.shrink_to_size_from_right);

		} else {
			videoInActionBar = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_bottom);
			videoOutActionBar = AnimationUtils.loadAnimation(this,
					R.anim.shrink_from_top);

			layoutToMaxAnim = AnimationUtils.loadAnimation(this,
					R.anim.grow_to_max_bottom);
			layoutFromMaxAnim = AnimationUtils.loadAnimation(this,
					R.anim.shrink_to_size_from_bottom);
		}

		// This layout is what showVideoActionBar animates during full-screen changes.
		fragmentLayout = (LinearLayout) findViewById(R.id.videoPopupLayoutContent);

		mSlidePager.setCurrentItem(0);

		tabsRadio[0] = (RadioButton) findViewById(R.id.firstFrag);
		tabsRadio[1] = (RadioButton) findViewById(R.id.secondFrag);
		tabsRadio[2] = (RadioButton) findViewById(R.id.thirdFrag);
		// The fourth tab is not in the layout and never gets a click listener; only the first
		// three respond in onClick.
		tabsRadio[3] = new RadioButton(this);
		tabsRadio[3].setBackgroundResource(R.drawable.session_video_tab_selector);

		tabsRadio[0].setOnClickListener(this);
		tabsRadio[1].setOnClickListener(this);
		tabsRadio[2].setOnClickListener(this);
		tabsRadio[0].setChecked(true);

		videoStatusOffSelector = getResources().getDrawable(
				R.drawable.popup_video_status_off_selector);
		videoStatusOnSelector = getResources().getDrawable(
				R.drawable.popup_video_status_on_selector);

		// A negative selected page from the session means none was stored, and the first page is
		// used.
		mCurrntFrag = 0;
		if (session.getSelectedPage() >= 0)
			mCurrntFrag = session.getSelectedPage();

		// Must run after the tabs exist, because it sets their icons from the stored rank, and
		// before the pagers are positioned, since it installs their adapters.
		instantiateFragments();

		mMainPager.setCurrentItem(mCurrntFrag);

		// The action bar reports clicks back through onActionBarClicked, with titleTextButton as
		// its title view.
		actionBar = new ActionBar(this, actionBarLayout, this, true,
				R.id.titleTextButton);

		actionBar.setTitleText(roobrooApp.getMeetingUI().getMeetingSubject());
		videoInActionBar.setAnimationListener(this);
		videoOutActionBar.setAnimationListener(this);

		actionBarMenu = new CustomMenuAnim(this,
				R.layout.session_activity_menu_popup, this);
		mMainPager.setOnPageChangeListener(this);

		// The selected page is read again so the slider pager opens on the same page as the main
		// pager.
		mCurrntFrag = 0;
		if (session.getSelectedPage() >= 0)
			mCurrntFrag = session.getSelectedPage();
		mSlidePager.setCurrentItem(mCurrntFrag);
		mSlidePager.setOnPageChangeListener(this);

		// The audio settings and the session window object get this activity so they can push
		// state back through the ISessionActivity methods below.
		roobrooApp.getAudioSetting().setSessionActivity(this);
		roobrooApp.getSessionWindow().setSessionActivity(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// System sounds are muted for the life of the activity; onDestroy unmutes them.
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds the four panes and places them from the session's rank. Entry 0 picks the main pane
	 * and entries 1 to 3 the slider pages in order, each slider pick also setting its tab icon.
	 * For example, rank {2,0,1,3} gives main chat and slider [video, users, desktop share]. A rank
	 * that isFragmentRankValid rejects, such as the all-zero rank closeSessionWindow stores, gives
	 * the default layout instead.
	 */
	private void instantiateFragments() {
		chatFrag = (ChatFragment) ChatFragment.instantiate(this,
				ChatFragment.class.getName());
		meetingUserFrag = (MeetingUserFragment) MeetingUserFragment.instantiate(
				this, MeetingUserFragment.class.getName());
		videoFragment = (VideoFragment) VideoFragment.instantiate(this,
				VideoFragment.class.getName());
		desktopShareFragment = (DesktopShareFragment) DesktopShareFragment.instantiate(this, DesktopShareFragment.class.getName());

		// A valid three-entry rank holds only codes 0 to 2, so desktop share is left out and the
		// slider gets two pages.
		byte[] fragRank = session.getFragmentRank();
		if (isFragmentRankValid(fragRank)) {

			// Each pane is added at index 0 into a list that is still empty, so the main list ends
			// with one entry.
			switch (fragRank[0]) {
			case 0:
				mainFragment.add(0, videoFragment);
				break;
				case 1:
				mainFragment.add(0, meetingUserFrag);
				break;
				case 2:
				mainFragment.add(0, chatFrag);
				break;
				case 3:
				mainFragment.add(0, desktopShareFragment);
				break;
			}
			switch (fragRank[1]) {
			case 0:
				moreFragment.add(0, videoFragment);
				tabsRadio[0].setBackgroundResource(R.drawable.session_video_tab_selector);
				break;
			case 1:
				moreFragment.add(0, meetingUserFrag);
				tabsRadio[0].setBackgroundResource(R.drawable.session_metting_tab_selector);
				break;
			case 2:
				moreFragment.add(0, chatFrag);
				tabsRadio[0].setBackgroundResource(R.drawable.session_chat_tab_selector);
				break;
			case 3:
				moreFragment.add(0, desktopShareFragment);
				tabsRadio[0].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
				break;
			}
			switch (fragRank[2]) {
			case 0:
				moreFragment.add(1, videoFragment);
				tabsRadio[1].setBackgroundResource(R.drawable.session_video_tab_selector);
				break;
			case 1:
				moreFragment.add(1, meetingUserFrag);
				tabsRadio[1].setBackgroundResource(R.drawable.session_metting_tab_selector);
				break;
			case 2:
				moreFragment.add(1, chatFrag);
				tabsRadio[1].setBackgroundResource(R.drawable.session_chat_tab_selector);
				break;
			case 3:
				moreFragment.add(1, desktopShareFragment);
				tabsRadio[1].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
				break;
			}
			// A fourth entry exists only in a four-slot rank; without it the third slider page and
			// its tab icon are not set.
			if (fragRank.length > 3) {
				switch (fragRank[3]) {
				case 0:
					moreFragment.add(2, videoFragment);
					tabsRadio[2].setBackgroundResource(R.drawable.session_video_tab_selector);
					break;
				case 1:
					moreFragment.add(2, meetingUserFrag);
					tabsRadio[2].setBackgroundResource(R.drawable.session_metting_tab_selector);
					break;
				case 2:
					moreFragment.add(2, chatFrag);
					tabsRadio[2].setBackgroundResource(R.drawable.session_chat_tab_selector);
					break;
				case 3:
					moreFragment.add(2, desktopShareFragment);
					tabsRadio[2].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
					break;
				}
			}
		} else {
			// Default layout: video as the main pane, then meeting users, chat and desktop share
			// in the slider.
			mainFragment.add(0, videoFragment);
			moreFragment.add(0, meetingUserFrag);
			moreFragment.add(1, chatFrag);
			moreFragment.add(2, desktopShareFragment);
		}

		// Both adapters share the support fragment manager; the slider adapter is installed first.
		sliderPagerAdapter = new SessionFragPagerAdapter(
				getSupportFragmentManager(), moreFragment);
		mSlidePager.setAdapter(sliderPagerAdapter);

		mainPageAdapter = new SessionFragPagerAdapter(
				getSupportFragmentManager(), mainFragment);
		mMainPager.setAdapter(mainPageAdapter);

	}

	/**
	 * Applies session state that may have changed while the activity was in the background: audio
	 * and video buttons, and removal of the desktop tab when the whiteboard is off.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The video button is first drawn as off with the current camera count; setVideoStatus
		// below then applies the session's real video state.
		actionBar.setVideoStatus(R.id.videoBotton, false,
				CompatibilityUtil.getNoOfCamera());

		if (session.isFullScreen()) {
			fragmentClicked();
		}

		changeAudioTabStatus(session.getAudioState());
		setVideoStatus(session.getVideoState());

		mMainPager.setOnPageChangeListener(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Only the off case is handled here; the desktop tab is added only through
		// CHANGE_WHITEBOARD_STATE in handleMessage.
		if (!roobrooApp.getSessionWindow().getWhiteBoardState()) {
			changeDesktopStatus(false);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(LOG_TAG, " onDestroy Called  " + sessionId);
		super.onDestroy();

		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Undoes the system stream mute set in onCreate.
		mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(LOG_TAG, " onPause Called  " + sessionId);
		// The popup is anchored to the video button and is closed whenever the activity leaves the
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
		if (confirmationDialog != null && confirmationDialog.isShowing()) {
			confirmationDialog.dismiss();
		}
	}

	/**
	 * Handles results from the invite screen (a toast for success or cancel) and from the image
	 * picker, whose file is shown in the session only if its extension is JPG, JPEG, BMP or PNG in
	 * any letter case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.INVITE_USER_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				// successfully invited buddy in a meeting
				Toast.makeText(this, R.string.buddyInvitedSuccess,
						Toast.LENGTH_SHORT).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, R.string.noBuddyInvited, Toast.LENGTH_SHORT)
						.show();
			}
		}

		// This check reads data.getData(), so it relies on the picker returning an intent whenever
		// the result is OK.
		if (resultCode == RESULT_OK
				&& requestCode == Constants.SELECT_PICTURE_ACTIVITY) {
			Uri selectedImageUri = data.getData();
			String filePath = roobrooApp.getPath(selectedImageUri, this);
			if (filePath != null) {
				// The extension is taken from the last dot to the end: "/sdcard/a.Png" gives
				// ".Png", which passes, while "/sdcard/photo" has no dot, so ext is null and the
				// JPEG-only toast shows.
				int dotIndex = filePath.lastIndexOf('.');
				String ext = dotIndex >= 0 ? filePath.substring(dotIndex,
						filePath.length()) : null;

				if (ext != null
						&& (ext.compareToIgnoreCase(".JPG") == 0 || ext.compareToIgnoreCase(".JPEG") == 0 || ext.compareToIgnoreCase(".BMP") == 0 || ext.compareToIgnoreCase(".PNG") == 0)) {
					session.showImage(session.getId(), filePath);
				} else {
					Toast.makeText(this, getString(R.string.strJpegOnly),
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Get The session object of this particular session activity
	 * 
	 * @return
	 */
	@Override
	public Session getSessionObject() {
		return session;
	}

	/**
	 * when back button is pressed
	 */
	@Override
	public void onBackPressed() {
		// In full screen the back key first returns to the normal layout; otherwise it asks
		// whether to leave, and a yes reaches session.handleClose in positiveButtonHandler.
		Log.e(LOG_TAG, "TTT onBackPressed is called "
				+ session.isFullScreen());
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
	 * Exchanges the main pane with the slider page at index. Example: main video, slider [users,
	 * chat, desktop share] and index 1 give main chat and slider [users, video, desktop share].
	 * Tab 1 then shows the video icon and the stored rank becomes {2,1,0,3}. The slider then
	 * reselects index and both adapters are notified.
	 */
	public synchronized void swapFrag(int index) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Both panes are taken out before either is inserted, so each pane sits in only one
		// adapter at a time.
		Fragment mainTop = mainPageAdapter.remove(0);
		Fragment sliderItem = sliderPagerAdapter.remove(index);

		mainPageAdapter.add(0, sliderItem);
		sliderPagerAdapter.add(index, mainTop);

		// The tab at index now stands for the pane that left the main pager, so it takes that
		// pane's icon.
		if (mainTop instanceof VideoFragment)
			tabsRadio[index].setBackgroundResource(R.drawable.session_video_tab_selector);
		if (mainTop instanceof MeetingUserFragment)
			tabsRadio[index].setBackgroundResource(R.drawable.session_metting_tab_selector);
		if (mainTop instanceof ChatFragment)
			tabsRadio[index].setBackgroundResource(R.drawable.session_chat_tab_selector);
		if (mainTop instanceof DesktopShareFragment) {
			tabsRadio[index].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
		}

		// Saved before the adapters redraw, so the session already holds the new order when the
		// pages rebuild.
		setFragRank();

		mSlidePager.setCurrentItem(index);

		mainPageAdapter.notifyDataSetChanged();
		sliderPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the current fragment order in the session: [0] main fragment,
	 * [1]..[3] slider fragments from start to end.
	 */
	private void setFragRank() {
		// Fills the array from the session using the same codes as instantiateFragments, and
		// stores it only if isFragmentRankValid accepts it, so an order with a repeated pane
		// leaves the stored rank as it was.
		byte[] tempRank = session.getFragmentRank();
		Fragment frag = mainPageAdapter.get(0);

		if (frag instanceof VideoFragment)
			tempRank[0] = 0;
		if (frag instanceof MeetingUserFragment)
			tempRank[0] = 1;
		if (frag instanceof ChatFragment)
			tempRank[0] = 2;
		if (frag instanceof DesktopShareFragment)
			tempRank[0] = 3;

		frag = sliderPagerAdapter.get(0);
		if (frag instanceof VideoFragment)
			tempRank[1] = 0;
		if (frag instanceof MeetingUserFragment)
			tempRank[1] = 1;
		if (frag instanceof ChatFragment)
			tempRank[1] = 2;
		if (frag instanceof DesktopShareFragment)
			tempRank[1] = 3;

		frag = sliderPagerAdapter.get(1);
		if (frag instanceof VideoFragment)
			tempRank[2] = 0;
		if (frag instanceof MeetingUserFragment)
			tempRank[2] = 1;
		if (frag instanceof ChatFragment)
			tempRank[2] = 2;
		if (frag instanceof DesktopShareFragment)
			tempRank[2] = 3;

		frag = sliderPagerAdapter.get(2);
		// With no third slider page, desktop share is the one left out; it keeps the last slot.
		if (frag == null)
			tempRank[3] = 3;
		if (frag instanceof VideoFragment)
			tempRank[3] = 0;
		if (frag instanceof MeetingUserFragment)
			tempRank[3] = 1;
		if (frag instanceof ChatFragment)
			tempRank[3] = 2;
		if (frag instanceof DesktopShareFragment)
			tempRank[3] = 3;

		// Example: main desktop share and slider [video, chat] give {3,0,2,3} when the session's
		// array held 3 in slot 0; the repeated 3 fails validation and nothing is stored.
		if (isFragmentRankValid(tempRank)) {
			session.setFragmentRank(tempRank[0], tempRank[1], tempRank[2],
					tempRank[3]);
		}
	}

	/**
	 * show dialog based on its type in this activity
	 * 
	 * @param alertBoxType
	 * @param message
	 * @param title
	 */
	@Override
	public void showDialog(RoobrooAlertBoxType alertBoxType, String message,
			String title) {

		// The message and title arguments are used only for ERROR_MSG; the other types use fixed
		// strings.
		switch (alertBoxType) {

		case CONFIRMATION_DIALOG:
			rbrAlertDialog = new RoobrooAlertDialog(this, alertBoxType,
					new String[] { getString(R.string.strYes),
							getString(R.string.strNo) },
					R.drawable.ic_dialog_alert,
					getString(R.string.confirmationMsgTitle),
					getString(R.string.sessionExitConfirmationMsg), this, null);

			// Stored so onStop can close it.
			confirmationDialog = rbrAlertDialog;
			rbrAlertDialog.showDialog();
			break;

		case ERROR_MSG:
			rbrAlertDialog = new RoobrooAlertDialog(this,
					RoobrooAlertBoxType.ERROR_MSG,
					new String[] { getString(R.string.strOk) },
					R.drawable.ic_dialog_alert,
					getString(R.string.errorWndTitle), message, this, null);

			rbrAlertDialog.showDialog();
			break;

		// Reuse plus the isShowing check means a repeated request while the dialog is up does not
		// stack a second one.
		case PRESENTER_STARTAUDIO_REQ:
			if (presenterStrtAudioReqDlg == null) {

				presenterStrtAudioReqDlg = new RoobrooAlertDialog(this,
						alertBoxType, new String[] {
								getString(R.string.strAccept),
								getString(R.string.strDeny) },
						R.drawable.ic_dialog_alert,
						getString(R.string.confirmationMsgTitle),
						getString(R.string.presenterAudioReq), this, null);
			}
			if (!presenterStrtAudioReqDlg.isShowing())
				presenterStrtAudioReqDlg.showDialog();
			break;

		case PRESENTER_STARTVIDEO_REQ:
			if (presenterStrtVideoReqDlg == null) {
				presenterStrtVideoReqDlg = new RoobrooAlertDialog(this,
						alertBoxType, new String[] {
								getString(R.string.strAccept),
								getString(R.string.strDeny) },
						R.drawable.ic_dialog_alert,
						getString(R.string.confirmationMsgTitle),
						getString(R.string.presenterVideoReq), this, null);
			}
			if (!presenterStrtVideoReqDlg.isShowing())
				presenterStrtVideoReqDlg.showDialog();
			break;

		default:
			Log.e(LOG_TAG, "Default case of ShowDialog");
		}
	}

	/**
	 * When invite user button is clicked from the menu
	 */
	public void inviteUser() {
		Log.d(LOG_TAG, "Inside invite user function");
		// Only a presenter may invite; any other user type gets a toast.
		if (session.getSelfMeetingUser().getMeetingUserType() == MeetingUserType.PRESENTER) {
			Intent inviteBuddyIntent = new Intent(this,
					InviteBuddyInMeetingActivity.class);
			inviteBuddyIntent.putExtra("sessionId",
					session.getId());
			inviteBuddyIntent.putExtra("meetingID",
					session.getMeetingId());
			inviteBuddyIntent.putExtra("InvSession",
					true);

			// With FLAG_ACTIVITY_NO_HISTORY the invite screen is not kept in the back stack once
			// the user leaves it.
			inviteBuddyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The result arrives in onActivityResult under INVITE_USER_ACTIVITY.
			startActivityForResult(inviteBuddyIntent,
					Constants.INVITE_USER_ACTIVITY);
		} else {
			Toast.makeText(this, getString(R.string.strNotAPresenterMsg),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ends the window from the session side: the menu is hidden and released, the rank is reset,
	 * the video pane is told the session closed, and RESULT_OK is returned to the caller.
	 */
	@Override
	public void closeSessionWindow() {
		Log.e(LOG_TAG, " SESSION : closeSessionWindow Session Window "
				+ sessionId);
		actionBarMenu.hide();
		actionBarMenu = null;
		// Four zeros repeat a code, so isFragmentRankValid rejects them and the next session
		// starts with the default pane layout.
		session.setFragmentRank((byte) 0, (byte) 0, (byte) 0, (byte) 0);
		videoFragment.sessionClosed();
		sessionId = null;
		setResult(Activity.RESULT_OK);
		finish();

	}

	/**
	 * handle positive button event
	 */
	@Override
	public void positiveButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {

		switch (alertBox) {

		case DEFAULT_ALERT:
			break;

		// Only a yes on the exit confirmation has an effect; every other positive button just
		// closes its dialog.
		case CONFIRMATION_DIALOG:
			session.handleClose();
			break;

		case PRESENTER_STARTAUDIO_REQ:
			break;

		case PRESENTER_STARTVIDEO_REQ:
			break;

		case ERROR_MSG:
			break;

		default:
			Log.e(LOG_TAG,
					"Inside default case of SessionActivity " + alertBox);
			break;
		}
	}

	/**
	 * handle negative button event
	 */
	@Override
	public void negativeButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {

		switch (alertBox) {

		case CONFIRMATION_DIALOG:
			break;

		case PRESENTER_STARTAUDIO_REQ:
			break;

		case PRESENTER_STARTVIDEO_REQ:
			break;

		default:
			Log.e(LOG_TAG, "Inside default case of SessionActivity");
			break;
		}
	}

	@Override
	public void neutralButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {
	}

	/**
	 * The hardware menu key opens the same menu as the action bar's menu and title buttons, with
	 * the same whiteboard button rule.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			findViewById(R.id.menuLeftButton).setPressed(true);
			actionBarMenu.show();
			View wbButton = actionBarMenu.findViewById(R.id.whiteBoardButton);
			if (wbButton != null) {
				// The whiteboard entry is hidden while getWhiteBoardStat reports true for this
				// session and shown otherwise.
				if (session.getWhiteBoardStat(session.getId())) {
					wbButton.setVisibility(View.GONE);
				} else {
					wbButton.setVisibility(View.VISIBLE);
				}
			}
			handled = true;
		} else
			handled = super.onKeyUp(keyCode, event);

		return handled;
	}

	/**
	 * Called by both pagers. It stores the position in the session as a byte, closes the popup,
	 * pauses or resumes video players for the new page, then updates the action bar tab and the
	 * matching radio button.
	 */
	@Override
	public void onPageSelected(int pos) {
		mCurrntFrag = pos;
		if (session != null)
			session.setSelectedPage((byte) mCurrntFrag);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// Runs after mCurrntFrag is updated, because setVideoPlayerStatus reads it to find the
		// visible slider page.
		setVideoPlayerStatus();

		switch (pos) {

		case 0:
			actionBar.setTabSelected(R.id.buddylistFrag);
			actionBar.showActionBar(true, false);
			tabsRadio[0].setChecked(true);
			break;

		case 1:
			actionBar.setTabSelected(R.id.chatFrag);
			actionBar.showActionBar(true, false);
			tabsRadio[1].setChecked(true);
			break;

		case 2:
			actionBar.setTabSelected(R.id.videoSeesionFrag);
			tabsRadio[2].setChecked(true);
			break;

		// Position 3 has no radio button among the three clickable tabs, so only the action bar
		// tab changes.
		case 3:
			actionBar.setTabSelected(R.id.desktopSharFrag);
			break;

		default:
			actionBar.showActionBar(true, true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/*
	 * when action bar clicked
	 */
	@Override
	public void onActionBarClicked(View v) {

		// The video button keeps the popup because that button may be the one opening it (see
		// videoAudioClick).
		if (v.getId() != R.id.videoBotton) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}

		switch (v.getId()) {

		case R.id.logOutButton:
			onBackPressed();
			break;

		case R.id.buddylistFrag:
			showSliderPage(meetingUserFrag);
			break;

		case R.id.chatFrag:
			showSliderPage(chatFrag);
			break;

		case R.id.videoSeesionFrag:
			showSliderPage(videoFragment);
			break;

		case R.id.desktopSharFrag:
			showSliderPage(desktopShareFragment);
			break;

		// The menu button stays drawn pressed while the menu shows; the invite entry clears that
		// state in onClick.
		case R.id.menuLeftButton:
		case R.id.titleTextButton:
			findViewById(R.id.menuLeftButton).setPressed(true);
			actionBarMenu.show();
			View wbButton = actionBarMenu.findViewById(R.id.whiteBoardButton);
			if (wbButton != null) {
				if (session.getWhiteBoardStat(session.getId())) {
					wbButton.setVisibility(View.GONE);
				} else {
					wbButton.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.sessionMicButton:
			videoAudioClick(R.id.sessionMicButton);
			break;

		case R.id.videoBotton:
			videoAudioClick(R.id.videoBotton);
			break;
		}
	}

	/**
	 * Change audio ON/OFF tab
	 * 
	 * @param status
	 */
	public void changeAudioTabStatus(boolean status) {
		actionBar.setAudioState(R.id.sessionMicButton, status);
	}

	/**
	 * Finishes a full-screen change after its animation ends. The in animation shows the video
	 * layout and records normal mode, and the out animation hides it and records full screen.
	 * fragmentDoubleClicked has already toggled the same flag, so both write the same value.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (animation == videoInActionBar) {
			fragmentLayout.setVisibility(View.VISIBLE);
			fragmentLayout.invalidate();
			session.setFullScreen(false);

		}

		// Besides hiding the layout, this also re-lays it out with bounds taken from the main
		// pager's right and bottom edges.
		if (animation == videoOutActionBar) {
			fragmentLayout.setVisibility(View.GONE);
			fragmentLayout.layout(mMainPager.getRight(), mMainPager.getBottom(),
					mMainPager.getBottom(), mMainPager.getBottom());
			fragmentLayout.invalidate();
			session.setFullScreen(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public int getSelectedPage() {
		return mCurrntFrag;
	}

	/**
	 * show video action bar
	 * 
	 * @param isShown
	 * @param isWithAnimation
	 * @param layout
	 */
	public synchronized void showVideoActionBar(boolean isShown,
			boolean isWithAnimation, LinearLayout layout) {
		// Animations start only when the layout's visibility would change, so repeated calls do
		// not replay them. The action bar is shown for the two show cases; hiding leaves the
		// action bar as it is.
		if (isShown && isWithAnimation) {
			if (layout.getVisibility() != View.VISIBLE)
				layout.startAnimation(videoInActionBar);
			actionBar.showActionBar(isShown, isWithAnimation);
		} else if (isShown && !isWithAnimation) {
			layout.setVisibility(View.VISIBLE);
			actionBar.showActionBar(isShown, isWithAnimation);
		} else if (!isShown && isWithAnimation) {
			if (layout.getVisibility() == View.VISIBLE)
				layout.startAnimation(videoOutActionBar);
		} else if (!isShown && !isWithAnimation) {
			layout.setVisibility(View.GONE);
		}
	}

	/*
	 * because callback function is needed in TaskScheduler Class
	 */
	@Override
	public void doTask(Tasks taskCode) {
		// re-enable the clicked button after the scheduled delay
		if (taskCode == Tasks.AudioClickEnable) {
			View v = findViewById(R.id.sessionMicButton);
			v.setEnabled(true);
		}

		else if (taskCode == Tasks.VideoClickEnable) {
			View v = findViewById(R.id.videoBotton);
			v.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before the click is handled and again after it.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		switch (v.getId()) {
		case R.id.videoBotton:
		case R.id.switchVideoBotton:
		case R.id.videoPopUpBotton:
			videoAudioClick(v.getId());
			break;

		case R.id.inviteUserButton:
			findViewById(R.id.menuLeftButton).setPressed(false);
			actionBarMenu.hide();
			inviteUser();
			break;

		case R.id.sharDocumentButton:
			actionBarMenu.hide();

			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The result arrives in onActivityResult under SELECT_PICTURE_ACTIVITY.
			startActivityForResult(i, Constants.SELECT_PICTURE_ACTIVITY);
			break;

		case R.id.whiteBoardButton:
			session.showWhiteBoard(session.getId(), true);
			v.setVisibility(View.GONE);
			actionBarMenu.hide();
			break;

		// The three tab buttons select slider pages 0, 1 and 2, matching the moreFragment order.
		case R.id.firstFrag:
			mSlidePager.setCurrentItem(0);
			break;

		case R.id.secondFrag:
			mSlidePager.setCurrentItem(1);
			break;

		case R.id.thirdFrag:
			mSlidePager.setCurrentItem(2);
			break;

		default:
			break;

		}

		// The second close covers any popup present once the switch has finished.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Message types posted by this class are CHANGE_WHITEBOARD_STATE from updateWhiteBoardTab and
	 * refreshWhiteBoardView, REFRESH_WHITEBOARD_STATE from refreshWhiteBoardView, REFRESH_MIC_STATE
	 * from setAudioState, REFRESH_VIDEO_STATE from setVideoStatusUI, SET_TITLE from setTitle, and
	 * REFRESH_POPUP_STATE from videoAudioClick. The view changes for these happen here, not in the
	 * posting method.
	 */
	@Override
	public void handleMessage(Message message) {

		switch (message.type) {

		// whiteboard tab shown / hidden
		case Constants.CHANGE_WHITEBOARD_STATE:

			Log.e(LOG_TAG, " DESKTOP "
					+ message.state);
			changeDesktopStatus(message.state);
			break;

		// new whiteboard bitmap
		case Constants.REFRESH_WHITEBOARD_STATE:
			// The message's reference carries the Bitmap that refreshWhiteBoardView put there.
			desktopShareFragment.updateBitmap((Bitmap) message.reference);
			break;

		// audio status changed
		case Constants.REFRESH_MIC_STATE:
			changeAudioTabStatus(message.state);
			break;

		// video status changed
		case Constants.REFRESH_VIDEO_STATE:
			setVideoStatus(message.state);
			break;

		// set title
		case Constants.SET_TITLE:
			actionBar.setTitleText(message.title);
			break;

		// show video popup
		case Constants.REFRESH_POPUP_STATE:
			showPopUpWindow();
			break;

		default:

			break;
		}

	}

	@Override
	public SurfaceHolder getCameraSurfaceHolder() {
		return videoFragment.getLocalSurfaceView();
	}

	/**
	 * Updates the video button with the camera count; when video is running, the video pane is
	 * also brought up if it sits in the slider.
	 */
	public void setVideoStatus(boolean isVideoRunning) {
		actionBar.setVideoStatus(R.id.videoBotton, isVideoRunning,
				CompatibilityUtil.getNoOfCamera());

		if (isVideoRunning) {
			showSliderPage(videoFragment);
		}
	}

	/**
	 * Brings a pane up: the main pager holds one page, so a pane in the slider is selected there;
	 * the main pane shows already.
	 */
	private void showSliderPage(Fragment fragment) {
		int index = moreFragment.indexOf(fragment);
		if (index >= 0)
			mSlidePager.setCurrentItem(index);
	}

	/**
	 * Shows the fragment for the whiteboard
	 */

	public void showWhiteBoardFrag() {
		showSliderPage(desktopShareFragment);
	}

	/**
	 * When video fragment is clicked
	 */
	@Override
	public void fragmentClicked() {
	}

	/**
	 * When fragment is double clicked
	 */
	@Override
	public void fragmentDoubleClicked() {
		// Switches between full screen and normal layout. Full screen can be entered only when the
		// main pane is desktop share with the pen selected, or is video with own video on or at
		// least one player. Otherwise a double click can only leave full screen. Example: main
		// video, video off and 0 players while not full screen, so nothing happens.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		Log.e(LOG_TAG, "TTT fragmentDoubleClicked  "
				+ session.isFullScreen());
		// && binds tighter than ||, so the video-state test applies only to the video-pane check,
		// not to the desktop check.
		if (isDesktopViewSelected() || isVideoViewSelected()
				&& (session.getVideoState() || videoFragment.getNoOfVideoPlayer() > 0)) {
			if (session.isFullScreen()) {
				mMainPager.startAnimation(layoutFromMaxAnim);
				showVideoActionBar(true, true, fragmentLayout);
				// This expression just inverts the current full-screen flag; onAnimationEnd later
				// writes the same value again.
				session.setFullScreen(!session.isFullScreen() ? true
						: false);
			} else {
				mMainPager.startAnimation(layoutToMaxAnim);
				showVideoActionBar(false, true, fragmentLayout);
				session.setFullScreen(!session.isFullScreen() ? true
						: false);
			}
		} else {
			if (session.isFullScreen()) {
				mMainPager.startAnimation(layoutFromMaxAnim);
				showVideoActionBar(true, true, fragmentLayout);
				session.setFullScreen(!session.isFullScreen() ? true
						: false);
			}
		}
	}

	/**
	 * A horizontal swipe swaps panes only in landscape (width greater than height) and outside
	 * full screen; the video player state is refreshed either way. A square display never swaps.
	 */
	@Override
	public void swipeFragmentHorizontal() {
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		if (w > h && !session.isFullScreen()) {
			swapFrag(mCurrntFrag);
		}

		setVideoPlayerStatus();
	}

	/**
	 * The vertical counterpart swaps only in portrait (height greater than width) and outside full
	 * screen.
	 */
	@Override
	public void swipeFragmentVertical() {
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		if (h > w && !session.isFullScreen()) {
			swapFrag(mCurrntFrag);
		}
	}

	/**
	 * When video is not the main pane, its players run only while the selected slider page is the
	 * video pane. Example: main chat, slider [users, video], page 1 resumes them and page 0 pauses
	 * them. With video as the main pane nothing changes.
	 */
	public void setVideoPlayerStatus() {
		// The size checks keep get(mCurrntFrag) inside the list when the selected page is beyond
		// the current slider length.
		if (mainFragment.size() > 0 && mainFragment.get(0) != videoFragment
				&& moreFragment.size() > mCurrntFrag) {
			if (moreFragment.get(mCurrntFrag) != videoFragment)
				videoFragment.pauseAllPlayer();
			else
				videoFragment.resumeAllPlayer();
		}
	}

	/**
	 * Builds the popup under the video button with a start or stop entry that matches the
	 * session's video state, plus a camera switch entry; both report back to onClick.
	 */
	private void showPopUpWindow() {

		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// inflate the layout of the popup window
		View popupView = inflater.inflate(R.layout.video_button_click_popup,
				null);

		// create the popup window
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Button videoPopUpButton = (Button) popupView
				.findViewById(R.id.videoPopUpBotton);
		videoPopUpButton.setOnClickListener(this);
		if (session.getVideoState()) {
			videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(
					videoStatusOffSelector, null, null, null);
			videoPopUpButton.setText(R.string.strStopVideo);
		} else {
			videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(
					videoStatusOnSelector, null, null, null);
			videoPopUpButton.setText(R.string.strStartVideo);
		}
		Button switchButton = (Button) popupView
				.findViewById(R.id.switchVideoBotton);
		switchButton.setOnClickListener(this);

		// dp offsets become pixels for the screen density: at density 2.0, 10dp gives 20px and
		// 45dp gives 90px, so the popup opens 90px left of and 20px above the button's drop-down
		// spot.
		int yoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		int xoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				45, getResources().getDisplayMetrics());
		popupWindow.showAsDropDown(((Button) findViewById(R.id.videoBotton)),
				-xoff, -yoff);
	}

	@Override
	public void setMicIntencity(int value) {
	}

	@Override
	public void setSpkIntencity(int value) {
	}

	/*
	 * can be called directly
	 * 
	 * @see com.fendator.roobroo.ui.interfaces.ISessionActivity#setAudioState
	 * (boolean)
	 */
	@Override
	public void setAudioState(boolean state) {

		// No view is touched here; the change is applied when handleMessage receives REFRESH_MIC_STATE.
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_MIC_STATE;
		msg.state = state;

		messageProcessor.postMessage();
	}

	/**
	 * Change desktop tab
	 * 
	 * @param status
	 */
	private void changeDesktopStatus(boolean status) {

		// Adds or removes the desktop share pane; isDesktopShareAdded decides by slider page count
		// alone, so the slider must hold exactly two pages while desktop share is absent.
		if (status) {
			// Adding makes desktop share the main pane and moves the old main pane to slider slot
			// 2. Example: main chat and slider [users, video] give main desktop share and slider
			// [users, video, chat], with slot 2 then selected and the rank saved.
			if (!isDesktopShareAdded()) {
				// need to add fragment
				tabsRadio[0].setVisibility(View.VISIBLE);
				tabsRadio[1].setVisibility(View.VISIBLE);
				tabsRadio[2].setVisibility(View.VISIBLE);

				findViewById(R.id.onePxLine53).setVisibility(View.VISIBLE);
				findViewById(R.id.onePxLine54).setVisibility(View.VISIBLE);

				// The old main pane is removed before desktop share goes in, so the main pager
				// keeps one page.
				Fragment firstFragment = mainPageAdapter.remove(0);
				mainPageAdapter.add(0, desktopShareFragment);
				sliderPagerAdapter.add(2, firstFragment);

				setFragmentIcon(sliderPagerAdapter.get(0), 0);

				setFragmentIcon(sliderPagerAdapter.get(1), 1);

				setFragmentIcon(sliderPagerAdapter.get(2), 2);

				// Selects the slot that just received the old main pane.
				mSlidePager.setCurrentItem(2);

				setFragRank();

			}
		} else {
			// Removal runs only when a third slider page exists, and ends by leaving full screen
			// if the session is in it.
			if (isDesktopShareAdded()) {

				// If desktop share is the main page, it is first swapped into slider page 2 and
				// then removed from there. Otherwise it is removed from whichever slider page
				// holds it, and a tab and its divider line are hidden.
				if (mainPageAdapter.get(0) instanceof DesktopShareFragment) {
					swapFrag(2);
					sliderPagerAdapter.remove(2);
					tabsRadio[2].setVisibility(View.GONE);
					findViewById(R.id.onePxLine53).setVisibility(View.GONE);
				} else if (sliderPagerAdapter.get(0) instanceof DesktopShareFragment) {
					// The pages left move down one, so the first two tabs take their icons and
					// the last tab goes.
					sliderPagerAdapter.remove(0);
					setFragmentIcon(sliderPagerAdapter.get(0), 0);
					setFragmentIcon(sliderPagerAdapter.get(1), 1);
					tabsRadio[2].setVisibility(View.GONE);
					findViewById(R.id.onePxLine53).setVisibility(View.GONE);
				} else if (sliderPagerAdapter.get(1) instanceof DesktopShareFragment) {
					sliderPagerAdapter.remove(1);
					tabsRadio[1].setVisibility(View.GONE);
					findViewById(R.id.onePxLine54).setVisibility(View.GONE);
					tabsRadio[0].setChecked(true);
				} else if (sliderPagerAdapter.get(2) instanceof DesktopShareFragment) {
					sliderPagerAdapter.remove(2);
					tabsRadio[2].setVisibility(View.GONE);
					findViewById(R.id.onePxLine53).setVisibility(View.GONE);
				}

				// Once the desktop pane is gone, full screen is left through the normal
				// double-click path, with its animations.
				if (session.isFullScreen()) {
					fragmentDoubleClicked();
				}

			}

		}
	}

	/**
	 * Sets tab index to the icon of the fragment's type; an index outside 0 to 2 or a fragment of
	 * none of the four types leaves the tabs unchanged.
	 */
	private void setFragmentIcon(Fragment fragment, int index) {
		if (fragment instanceof VideoFragment) {
			if (index == 0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_video_tab_selector);
			if (index == 1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_video_tab_selector);
			if (index == 2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_video_tab_selector);
		}
		if (fragment instanceof MeetingUserFragment) {
			if (index == 0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_metting_tab_selector);
			if (index == 1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_metting_tab_selector);
			if (index == 2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_metting_tab_selector);
		}
		if (fragment instanceof ChatFragment) {
			if (index == 0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_chat_tab_selector);
			if (index == 1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_chat_tab_selector);
			if (index == 2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_chat_tab_selector);
		}
		if (fragment instanceof DesktopShareFragment) {
			if (index == 0)
				tabsRadio[0].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
			if (index == 1)
				tabsRadio[1].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
			if (index == 2)
				tabsRadio[2].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
		}
	}

	/**
	 * Counts slider pages only: three or more means desktop share is treated as present, whichever
	 * pane is missing.
	 */
	public boolean isDesktopShareAdded() {
		return sliderPagerAdapter.getCount() <= 2 ? false : true;
	}

	/**
	 * A null array fails. Otherwise every pair of entries must differ and each entry must lie in 0
	 * to length minus 1. Example: {2,0,1,3} passes, {0,0,1,3} fails on the repeat, and {0,1,2,4}
	 * fails because 4 is not below length 4.
	 */
	private boolean isFragmentRankValid(byte[] fragRank) {
		boolean flag = true;
		if (fragRank != null) {
			// The labelled break stops both loops at the first bad pair, since one failure decides
			// the result.
			OUTERLOOP: for (int i = 0; i < fragRank.length - 1; i++) {
				for (int j = i + 1; j < fragRank.length; j++) {
					if (fragRank[i] == fragRank[j] || fragRank[i] < 0
							|| fragRank[j] < 0 || fragRank[i] >=fragRank.length || fragRank[j] >=fragRank.length) {
						flag = false;
						break OUTERLOOP;
					}
				}
			}

		}else return false;
		return flag;
	}

	@Override
	public VideoFragment getVideoFragment() {
		return videoFragment;
	}

	/**
	 * When video/audio button of popup window or action bar is clicked
	 * 
	 * @param selectedID
	 */
	public void videoAudioClick(int selectedID) {

		// Handles presses of the mic, video, camera switch and popup video buttons, then disables
		// the pressed control's button until the scheduled AudioClickEnable or VideoClickEnable
		// task re-enables it through doTask.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		switch (selectedID) {

		case R.id.sessionMicButton:
			session.audioClicked(session.getId());
			break;

		case R.id.videoBotton:
			// With two or more cameras and video already running, the video button opens the
			// stop/switch popup (REFRESH_POPUP_STATE) instead of toggling video.
			if (CompatibilityUtil.getNoOfCamera() >= 2) {
				if (session.getVideoState()) {
					MessageProcessor messageProcessor = MessageProcessor
							.getMessageProcessor(this, this);
					messageProcessor.getMessage().type = Constants.REFRESH_POPUP_STATE;

					messageProcessor.postMessage();

				} else {
					session.videoClicked(session.getId());
				}

			} else {
				session.videoClicked(session.getId());
			}
			break;

		// After switching camera, setVideoStatus(true) redraws the video button and brings the
		// video pane up if it is in the slider.
		case R.id.switchVideoBotton:
			videoFragment.switchCamera();
			setVideoStatus(true);
			break;

		// The popup's start/stop entry toggles video directly, with no camera count check.
		case R.id.videoPopUpBotton:
			session.videoClicked(session.getId());
			break;

		}

		// Any id other than the mic, including the switch and popup entries, disables the action
		// bar video button; the delay argument given to TaskScheduler is 500.
		if (selectedID == R.id.sessionMicButton) {

			View v = findViewById(R.id.sessionMicButton);
			v.setEnabled(false);
			clickScheduler = new TaskScheduler(this, this,
					Tasks.AudioClickEnable, 500);

		} else {

			View v = findViewById(R.id.videoBotton);
			v.setEnabled(false);
			clickScheduler = new TaskScheduler(this, this,
					Tasks.VideoClickEnable, 500);
		}
	}

	/**
	 * Posts the title instead of setting it, so the action bar changes only when handleMessage
	 * receives SET_TITLE.
	 */
	@Override
	public void setTitle(String t) {
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.title = t;
		msg.type = Constants.SET_TITLE;

		messageProcessor.postMessage();
	}

	/*
	 * tells that top fragment is desktop fragment or not
	 * 
	 * @see
	 * com.fendator.roobroo.ui.interfaces.ISessionActivity#isDesktopViewSelected
	 * ()
	 */
	@Override
	public boolean isDesktopViewSelected() {
		// The desktop pane counts as selected only when it is the main pane and the session
		// reports the pen selected; fragmentDoubleClicked uses this to allow full screen.
		boolean selected = false;
		Fragment frag = mainFragment.get(0);
		if (frag instanceof DesktopShareFragment && session.isPenSelected())
			selected = true;
		return selected;
	}

	/**
	 * True only when the video pane is the main pane; a video pane in the slider does not count.
	 */
	public boolean isVideoViewSelected() {
		boolean selected = false;
		Fragment frag = mainFragment.get(0);
		if (frag instanceof VideoFragment)
			selected = true;
		return selected;
	}

	/**
	 * this is used to get the no of videos played in videoInFrame class
	 * 
	 * @return int
	 */
	public int getNoOfRunningPlayer() {
		// Any exception while reading the player list is logged and the count stays 0, so callers
		// always get a number.
		int count = 0;
		try {
			count = roobrooApp.getVideoInFrame().getVideoPlayers().size();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "getNoOfRunningPlayer " + e);
		}
		return count;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isChatFragmentVisible() {
		return false;
	}

	/*
	 * can be called directly
	 * 
	 * @see
	 * com.fendator.roobroo.ui.interfaces.ISessionActivity#setVideoStatusUI(
	 * boolean)
	 */
	@Override
	public void setVideoStatusUI(boolean stat) {
		// Like the other posting methods, this only queues REFRESH_VIDEO_STATE; handleMessage then
		// calls setVideoStatus with the state.
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_VIDEO_STATE;
		msg.state = stat;

		messageProcessor.postMessage();
	}

	/*
	 * can be called directly
	 * 
	 * @see
	 * com.fendator.roobroo.ui.interfaces.ISessionActivity#refreshWhiteBoardView
	 * (android.graphics.Bitmap)
	 */
	@Override
	public void refreshWhiteBoardView(Bitmap b) {

		// If the desktop share fragment is not attached yet, the whiteboard tab is requested first
		// (CHANGE_WHITEBOARD_STATE, state true) so the bitmap update has a page to land in.
		if (!desktopShareFragment.isAdded()) {
			MessageProcessor messageProcessor = MessageProcessor
					.getMessageProcessor(this, this);
			Message msg = messageProcessor.getMessage();
			msg.type = Constants.CHANGE_WHITEBOARD_STATE;
			msg.state = true;
			messageProcessor.postMessage();
		}

		// When the fragment's bitmap is equal to b, only its whiteboard view is redrawn, through
		// postInvalidate, and no message is posted; this needs the view to exist.
		Bitmap bitmap = desktopShareFragment.getShownBitmap();
		// A null b or null shown bitmap skips the redraw-only path and posts
		// REFRESH_WHITEBOARD_STATE with b as the reference.
		if (bitmap != null && b != null && bitmap.equals(b)) {
			View v = desktopShareFragment.getWhiteBoardView();
			if (v != null) {
				v.postInvalidate();
				return;
			}
		}
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.REFRESH_WHITEBOARD_STATE;
		msg.reference = b;
		messageProcessor.postMessage();
	}

	/*
	 * can be called directly
	 * 
	 * @see
	 * com.fendator.roobroo.ui.interfaces.ISessionActivity#updateWhiteBoardTab
	 * (boolean)
	 */
	@Override
	public void updateWhiteBoardTab(boolean b) {
		// A true state adds the desktop share pane and a false one removes it, both applied in
		// changeDesktopStatus when handleMessage runs.
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message msg = messageProcessor.getMessage();
		msg.type = Constants.CHANGE_WHITEBOARD_STATE;
		msg.state = b;
		messageProcessor.postMessage();

	}

}
