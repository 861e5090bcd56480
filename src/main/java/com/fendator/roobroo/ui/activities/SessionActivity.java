/*
 * Runs the meeting session screen: it registers itself with the application's Session and builds
 * meeting-user, chat, video and desktop-share fragments. On a phone, one pager holds every page
 * and a video pop-up bar sits over the video page. On a tablet, a main pane holds one fragment and
 * a slider pager with radio tabs holds the rest; swapping them rewrites a rank array kept in the
 * session. Clicks, page changes, dialogs and timed tasks route back into this activity, and
 * updates from other code arrive as posted messages read in handleMessage. The ringer is silenced
 * while the screen is in front.
 */
package com.fendator.roobroo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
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
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.UIcomponents.ActionBar;
import com.fendator.roobroo.ui.UIcomponents.MyViewPager;
import com.fendator.roobroo.ui.dialogs.CustomMenu;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.fragmentAdapters.SessionFragPagerAdapter;
import com.fendator.roobroo.ui.fragments.ChatFragment;
import com.fendator.roobroo.ui.fragments.DesktopShareFragment;
import com.fendator.roobroo.ui.fragments.MeetingUserFragment;
import com.fendator.roobroo.ui.fragments.VideoFragment;
import com.fendator.roobroo.ui.interfaces.IActionBar;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.CompatibilityUtil;
import com.fendator.roobroo.util.MessageProcessor;
import com.fendator.roobroo.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends RbrFragmentActivity implements ViewPager.OnPageChangeListener, IAlertBoxHandler, IActionBar, Animation.AnimationListener, ITask, View.OnClickListener, IMessageHandler, ISessionActivity {

    // Tag for logging purpose
    private static final String LOG_TAG = "SessionActivity";
    /**
     * Request code passed to startActivityForResult in inviteUser and matched again in
     * onActivityResult.
     */
    private static final int inviteCode = 999;
    /**
     * Page indexes of the phone pager, and slot indexes used with the tablet lists;
     * DESKTOP_FRAGMENT is the fourth phone page, added and removed by changeDesktopStatus.
     */
    public static final int MEETING_USER_FRAGMENT = 0;
    public static final int CHAT_FRAGMENT = 1;
    public static final int VIDEO_FRAGMENT = 2;
    public static final int DESKTOP_FRAGMENT = 3;
    public static final int TOTAL_FRAGMENTS = 3;
    /**
     * Message type codes written into a Message by the posting helpers and read back by
     * handleMessage; each code only has to differ from the others.
     */
    private static final int REFRESH_ACTIONBAR_MENU = 58;
    private static final int CHANGE_DESKTOP_STATE = 59;
    private static final int REFRESH_MIC_STATE = 72;
    private static final int REFRESH_VIDEO_STATE = 73;
    private static final int REFRESH_DESKTOPSHARE_STATE = 75;
    private static final int SET_TITLE = 76;
    private static final int REFRESH_POPUP_STATE = 746;
    /**
     * Read from the launching intent; it is used only in log lines and is set to null on close.
     */
    private Integer sessionId = null;
    private Session session = null;
    private MyViewPager mMainPager = null;
    private ViewPager mSlidePager = null;
    /**
     * Pages of the phone pager, or the single main-pane fragment on a tablet.
     */
    private List<Fragment> mainFragment = null;
    /**
     * Tablet slider pages only: up to three fragments shown under tabsRadio[0..2].
     */
    private List<Fragment> moreFragment = null;
    private RoobrooAlertDialog confirmationDialog = null;
    /**
     * Kept so a repeated presenter request reuses one dialog instead of stacking new ones.
     */
    private RoobrooAlertDialog presenterStrtAudioReqDlg = null;
    private RoobrooAlertDialog presenterStrtVideoReqDlg = null;
    private Button audioTabBtn = null;
    private RelativeLayout actionBarLayout = null;
    private LinearLayout fragmentLayout = null;
    /**
     * Index of the page last selected; volatile because other code reads it through
     * getSelectedPage and isDesktopViewSelected.
     */
    private volatile int mCurrntFrag = VIDEO_FRAGMENT;
    private ActionBar actionBar = null;
    private Animation videoInActionBar = null;
    private Animation videoOutActionBar = null;
    /**
     * Tablet-only animations played on the main pager when the side pane is hidden or shown in
     * fragmentClicked.
     */
    private Animation layoutToMaxAnim = null;
    private Animation layoutFromMaxAnim = null;
    private PopupWindow popupWindow = null;
    /**
     * Built with TaskDismissPopUp; its elapsed time is reset whenever the pop-up bar is shown or
     * the action bar is clicked, and doTask handles the code it fires.
     */
    private TaskScheduler taskScheduler = null;
    /**
     * Replaced on every mic or video click to fire the task that enables the disabled button
     * again.
     */
    private TaskScheduler clickScheduler = null;
    private LinearLayout videoPopUpLayout = null;
    private CustomMenu actionBarMenu = null;
    /**
     * Entries 0 to 2 are the tablet slider tabs, indexed like the slider pages; entry 3 is created
     * in code and not added to a layout here.
     */
    private RadioButton[] tabsRadio = new RadioButton[4];
    private SessionFragPagerAdapter mainPageAdapter = null;
    private SessionFragPagerAdapter sliderPagerAdapter = null;
    private boolean isTab = false;
    private ChatFragment chatFrag = null;
    private MeetingUserFragment meetingUserFrag = null;
    private VideoFragment videoFragment = null;
    private DesktopShareFragment desktopShareFragment = null;
    private Button videoButton = null;
    private Drawable videoStatusOnSelector = null;
    private Drawable videoStatusOffSelector = null;
    /**
     * -1 means the user's ringer mode has not been read yet, so onPause and onDestroy leave the
     * ringer alone.
     */
    private int userRingerMode = -1;

    /**
     * The fragment lists are created here so instantiateFragments can add to them by index in
     * onCreate.
     */
    public SessionActivity() {
        super();
        sessionId = null;
        mainFragment = new ArrayList<Fragment>();
        moreFragment = new ArrayList<Fragment>();

    }

    /**
     * called when session activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything saved except the chat-dialog flag is cleared before the superclass sees it,
        // so no other saved state is handed on and the fragments are built afresh by
        // instantiateFragments.
        if (savedInstanceState != null) {
            boolean isChatDialogShowing = savedInstanceState.getBoolean("showing");
            savedInstanceState.clear();
            savedInstanceState.putBoolean("showing", isChatDialogShowing);
        }
        super.onCreate(savedInstanceState);
        sessionId = null;
        // The screen stays on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.session_tab_window);
        // Defaults to 0 when the intent carries no session id.
        sessionId = getIntent().getIntExtra("sessionId", 0);
        session = roobrooApp.getSession();
        // Registers this activity with the session so the session can call back into it, such as
        // closeSessionWindow after handleClose.
        session.setSessionWindow(this);
        // action bar and main layout
        actionBarLayout = (RelativeLayout) findViewById(R.id.sessionActionBar);
        mMainPager = (MyViewPager) findViewById(R.id.firstPager);
        // The custom pager reports taps and swipes back to this activity, which handles them in
        // fragmentClicked, fragmentDoubleClicked and the swipe methods.
        mMainPager.setActivity(this);
        isTab = CompatibilityUtil.isTablet(this);
        // get orientation of device ,if it is vertical then video frame will
        // come from bottom otherwise from right
        if (isTab) {
            mSlidePager = (ViewPager) findViewById(R.id.secondPager);
            // A limit of 5 exceeds the number of pages either tablet pager holds, so no page is
            // torn down while swiping.
            mSlidePager.setOffscreenPageLimit(5);
            mMainPager.setOffscreenPageLimit(5);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int Height = display.getHeight();
            // Landscape when height is less than width: the side pane grows in from the right,
            // otherwise from the bottom.
            if (Height < width) {
                videoInActionBar = AnimationUtils.loadAnimation(this, R.anim.grow_from_right);
                videoOutActionBar = AnimationUtils.loadAnimation(this, R.anim.shrink_from_right);
                layoutToMaxAnim = AnimationUtils.loadAnimation(this, R.anim.grow_to_max_right);
                layoutFromMaxAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_to_size_from_right);
            } else {
                videoInActionBar = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
                videoOutActionBar = AnimationUtils.loadAnimation(this, R.anim.shrink_from_top);
                layoutToMaxAnim = AnimationUtils.loadAnimation(this, R.anim.grow_to_max_bottom);
                layoutFromMaxAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_to_size_from_bottom);
            }
            fragmentLayout = (LinearLayout) findViewById(R.id.videoPopupLayoutContent);
            mSlidePager.setCurrentItem(MEETING_USER_FRAGMENT);
            tabsRadio[0] = (RadioButton) findViewById(R.id.firstFrag);
            tabsRadio[1] = (RadioButton) findViewById(R.id.secondFrag);
            tabsRadio[2] = (RadioButton) findViewById(R.id.thirdFrag);
            // This radio is created in code, not found in the layout, and receives only a
            // background here.
            tabsRadio[3] = new RadioButton(this);
            tabsRadio[3].setBackgroundResource(R.drawable.session_video_tab_selector);
            tabsRadio[0].setOnClickListener(this);
            tabsRadio[1].setOnClickListener(this);
            tabsRadio[2].setOnClickListener(this);
            tabsRadio[0].setChecked(true);
            videoStatusOffSelector = getResources().getDrawable(R.drawable.popup_video_status_off_selector);
            videoStatusOnSelector = getResources().getDrawable(R.drawable.popup_video_status_on_selector);
            // Starts on the first slider slot unless the session remembers a page from a previous
            // run of this screen.
            mCurrntFrag = MEETING_USER_FRAGMENT;
            // a negative value means no page is selected
            if (session.getSelectedPage() >= 0) {
                mCurrntFrag = session.getSelectedPage();
            }
        } else {
            videoInActionBar = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
            videoOutActionBar = AnimationUtils.loadAnimation(this, R.anim.shrink_from_top);
            // With four pages and a limit of 3, every page stays alive from any position.
            mMainPager.setOffscreenPageLimit(3);
            videoPopUpLayout = (LinearLayout) findViewById(R.id.videoPopupLayoutContent);
            videoButton = ((Button) findViewById(R.id.videoBotton));
            videoButton.setOnClickListener(SessionActivity.this);
            mCurrntFrag = VIDEO_FRAGMENT;
            // 0 = meeting user fragment
            // 1 = chat fragment
            // 2 = video fragment
            // 3 = desktop share fragment (default)
            mCurrntFrag = DESKTOP_FRAGMENT;
            // a negative value means no page is selected
            if (session.getSelectedPage() >= 0) {
                mCurrntFrag = session.getSelectedPage();
            }
        }
        // Must run after isTab and tabsRadio are set, because the tablet branch sets tab
        // backgrounds and needs mSlidePager.
        instantiateFragments();
        // On a tablet the main pager holds a single fragment, so only the phone layout makes real
        // use of this index.
        mMainPager.setCurrentItem(mCurrntFrag);
        // audio button of action bar
        audioTabBtn = (Button) actionBarLayout.findViewById(R.id.sessionMicButton);
        // Action-bar clicks come back through onActionBarClicked because this activity is passed
        // as the IActionBar handler.
        actionBar = new ActionBar(this, actionBarLayout, this, true, R.id.titleTextButton);
        actionBar.setTitleText(roobrooApp.getMeetingUI().getMeetingSubject());
        // Both animations report to onAnimationEnd, which sets visibility and the session's
        // full-screen flag once they finish.
        videoInActionBar.setAnimationListener(this);
        videoOutActionBar.setAnimationListener(this);
        actionBarMenu = new CustomMenu(this, R.layout.session_activity_menu_popup, this);
        taskScheduler = new TaskScheduler(this, this, Tasks.TaskDismissPopUp, 10000);
        mMainPager.setOnPageChangeListener(this);
        // The tablet index is worked out again here, after the adapters exist, so the slider can
        // be set to it before its page listener is attached.
        if (isTab) {
            mCurrntFrag = MEETING_USER_FRAGMENT;
            // a negative value means no page is selected
            if (session.getSelectedPage() >= 0) {
                mCurrntFrag = session.getSelectedPage();
            }
            mSlidePager.setCurrentItem(mCurrntFrag);
            mSlidePager.setOnPageChangeListener(this);
        }
        roobrooApp.getAudioSetting().setSessionActivity(this);
        roobrooApp.getSessionWindow().setSessionActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Creates one instance of each fragment and places them in the lists. On a phone, all four go
     * into mainFragment in page order. On a tablet, a valid rank array from the session decides
     * the layout: slot 0 is the main pane and slots 1 to 3 map to slider pages 0 to 2, each value
     * naming a fragment. For example {2, 0, 1, 3} puts chat in the main pane and video, meeting
     * users and desktop share on the slider, with the matching tab icons. An invalid or missing
     * rank gives video in the main pane and the other three on the slider.
     */
    private void instantiateFragments() {
        this.chatFrag = (ChatFragment) ChatFragment.instantiate(this, ChatFragment.class.getName());
        this.meetingUserFrag = (MeetingUserFragment) MeetingUserFragment.instantiate(this, MeetingUserFragment.class.getName());
        this.videoFragment = (VideoFragment) VideoFragment.instantiate(this, VideoFragment.class.getName());
        this.desktopShareFragment = (DesktopShareFragment) DesktopShareFragment.instantiate(this, DesktopShareFragment.class.getName());
        if (!isTab) {
            mainFragment.add(MEETING_USER_FRAGMENT, this.meetingUserFrag);
            mainFragment.add(CHAT_FRAGMENT, this.chatFrag);
            mainFragment.add(VIDEO_FRAGMENT, this.videoFragment);
            mainFragment.add(DESKTOP_FRAGMENT, this.desktopShareFragment);
            mainPageAdapter = new SessionFragPagerAdapter(getSupportFragmentManager(), mainFragment);
            mMainPager.setAdapter(mainPageAdapter);
        } else {
            byte[] fragRank = session.getFragmentRank();
            if (isFragmentRankValid(fragRank)) {
                // rank values: 0 = video, 1 = meeting user, 2 = chat, 3 = desktop share
                switch (fragRank[0]) {
                    case 0:
                        mainFragment.add(MEETING_USER_FRAGMENT, this.videoFragment);
                        break;
                    case 1:
                        mainFragment.add(MEETING_USER_FRAGMENT, this.meetingUserFrag);
                        break;
                    case 2:
                        mainFragment.add(MEETING_USER_FRAGMENT, this.chatFrag);
                        break;
                    case 3:
                        mainFragment.add(MEETING_USER_FRAGMENT, desktopShareFragment);
                        break;
                }
                switch (fragRank[1]) {
                    case 0:
                        moreFragment.add(MEETING_USER_FRAGMENT, this.videoFragment);
                        tabsRadio[0].setBackgroundResource(R.drawable.session_video_tab_selector);
                        break;
                    case 1:
                        moreFragment.add(MEETING_USER_FRAGMENT, this.meetingUserFrag);
                        tabsRadio[0].setBackgroundResource(R.drawable.session_metting_tab_selector);
                        break;
                    case 2:
                        moreFragment.add(MEETING_USER_FRAGMENT, this.chatFrag);
                        tabsRadio[0].setBackgroundResource(R.drawable.session_chat_tab_selector);
                        break;
                    case 3:
                        moreFragment.add(MEETING_USER_FRAGMENT, desktopShareFragment);
                        tabsRadio[0].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
                        break;
                }
                switch (fragRank[2]) {
                    case 0:
                        moreFragment.add(CHAT_FRAGMENT, this.videoFragment);
                        tabsRadio[1].setBackgroundResource(R.drawable.session_video_tab_selector);
                        break;
                    case 1:
                        moreFragment.add(CHAT_FRAGMENT, this.meetingUserFrag);
                        tabsRadio[1].setBackgroundResource(R.drawable.session_metting_tab_selector);
                        break;
                    case 2:
                        moreFragment.add(CHAT_FRAGMENT, this.chatFrag);
                        tabsRadio[1].setBackgroundResource(R.drawable.session_chat_tab_selector);
                        break;
                    case 3:
                        moreFragment.add(CHAT_FRAGMENT, desktopShareFragment);
                        tabsRadio[1].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
                        break;
                }
                // A rank of three entries leaves the slider with two pages, which
                // isDesktopShareAdded reads as desktop share being absent.
                if (fragRank.length > 3) {
                    switch (fragRank[3]) {
                        case 0:
                            moreFragment.add(VIDEO_FRAGMENT, this.videoFragment);
                            tabsRadio[2].setBackgroundResource(R.drawable.session_video_tab_selector);
                            break;
                        case 1:
                            moreFragment.add(VIDEO_FRAGMENT, this.meetingUserFrag);
                            tabsRadio[2].setBackgroundResource(R.drawable.session_metting_tab_selector);
                            break;
                        case 2:
                            moreFragment.add(VIDEO_FRAGMENT, this.chatFrag);
                            tabsRadio[2].setBackgroundResource(R.drawable.session_chat_tab_selector);
                            break;
                        case 3:
                            moreFragment.add(VIDEO_FRAGMENT, desktopShareFragment);
                            tabsRadio[2].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
                            break;
                    }
                }
            } else {
                // Default tablet layout, also used after closeSessionWindow stores an all-equal
                // rank, which fails validation.
                mainFragment.add(MEETING_USER_FRAGMENT, this.videoFragment);
                moreFragment.add(MEETING_USER_FRAGMENT, this.meetingUserFrag);
                moreFragment.add(CHAT_FRAGMENT, this.chatFrag);
                moreFragment.add(VIDEO_FRAGMENT, desktopShareFragment);
            }
            // Both adapters share the one support FragmentManager, so each fragment instance must
            // be in exactly one list.
            sliderPagerAdapter = new SessionFragPagerAdapter(getSupportFragmentManager(), moreFragment);
            mSlidePager.setAdapter(sliderPagerAdapter);
            mainPageAdapter = new SessionFragPagerAdapter(getSupportFragmentManager(), mainFragment);
            mMainPager.setAdapter(mainPageAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // put the device in silent mode while the session is shown
        AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The user's mode is read each time the screen resumes; onPause has already restored it,
        // so the value saved is the user's, not the silent mode set here.
        userRingerMode = aManager.getRingerMode();
        aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        if (isTab) {
            // On a tablet the video button is first drawn as stopped, and setVideoStatus below
            // then applies the session's real state.
            actionBar.setVideoStatus(R.id.videoBotton, false, CompatibilityUtil.getNoOfCamera());
        }
        // fragmentClicked toggles the side pane or pop-up based on its current visibility, which
        // brings the new views in line with the session's hidden state.
        if (session.isFullScreen()) {
            fragmentClicked();
        }
        changeAudioTabStatus(session.getAudioState());
        setVideoStatus(session.getVideoState());
        mMainPager.setOnPageChangeListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onDestroy() {
        Log.e(LOG_TAG, " onDestroy Called  " + sessionId);
        // The ringer is restored here too, since onPause may not have run after the last change.
        if (userRingerMode != -1) {
            AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            aManager.setRingerMode(userRingerMode);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(LOG_TAG, " onPause Called  " + sessionId);
        if (userRingerMode != -1) {
            AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            aManager.setRingerMode(userRingerMode);
        }
        // The pop-up is anchored to the video button, so it is dropped before the screen leaves
        // the foreground.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        Log.d(LOG_TAG, "SessionActivity Paussed");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here stops the exit confirmation from outliving the visible window.
        if (confirmationDialog != null && confirmationDialog.isShowing())
            confirmationDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or other result codes, show nothing.
        if (requestCode == inviteCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.buddyInvitedSuccess, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.noBuddyInvited, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Session getSessionObject() {
        return this.session;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks for confirmation and positiveButtonHandler closes
        // the session on Yes.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        showDialog(RoobrooAlertBoxType.CONFIRMATION_DIALOG, null, null);
    }

    /**
     * swaps the main fragment with the slider fragment at the given index
     */
    public synchronized void swapFrag(int index) {
        // Tablet only: the main-pane fragment and the slider fragment at index trade places, the
        // slider tab takes the icon of the fragment it now holds, and the new arrangement is saved
        // as the session rank. For example, with video in the main pane and slider [meeting users,
        // chat, desktop share], index 1 gives chat in the main pane, slider [meeting users, video,
        // desktop share], and rank {2, 1, 0, 3}.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Both removes run before either add, so neither fragment is ever held by two adapters at
        // once.
        Fragment removedMainFrag = mainPageAdapter.remove(0);
        Fragment removedSliderFrag = sliderPagerAdapter.remove(index);
        mainPageAdapter.add(0, removedSliderFrag);
        sliderPagerAdapter.add(index, removedMainFrag);
        if (removedMainFrag instanceof VideoFragment) {
            tabsRadio[index].setBackgroundResource(R.drawable.session_video_tab_selector);
        }
        if (removedMainFrag instanceof MeetingUserFragment) {
            tabsRadio[index].setBackgroundResource(R.drawable.session_metting_tab_selector);
        }
        if (removedMainFrag instanceof ChatFragment) {
            tabsRadio[index].setBackgroundResource(R.drawable.session_chat_tab_selector);
        }
        if (removedMainFrag instanceof DesktopShareFragment) {
            tabsRadio[index].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
        }
        setFragRank();
        mSlidePager.setCurrentItem(index);
        // Adapters are refreshed only after both lists are final, so the pagers rebuild once from
        // the new contents.
        mainPageAdapter.notifyDataSetChanged();
        sliderPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the current tablet arrangement into the session rank, using 0 for video, 1 for
     * meeting users, 2 for chat and 3 for desktop share: slot 0 from the main pane and slots 1 to
     * 3 from slider pages 0 to 2. The array from the session is edited and only stored back when
     * all values are distinct and in range, so a half-built layout is never saved.
     */
    private void setFragRank() {
        byte[] tempRank = session.getFragmentRank();
        Fragment fragment = mainPageAdapter.get(0);
        if (fragment instanceof VideoFragment) {
            tempRank[0] = 0;
        }
        if (fragment instanceof MeetingUserFragment) {
            tempRank[0] = 1;
        }
        if (fragment instanceof ChatFragment) {
            tempRank[0] = 2;
        }
        if (fragment instanceof DesktopShareFragment) {
            tempRank[0] = 3;
        }
        fragment = sliderPagerAdapter.get(0);
        if (fragment instanceof VideoFragment) {
            tempRank[1] = 0;
        }
        if (fragment instanceof MeetingUserFragment) {
            tempRank[1] = 1;
        }
        if (fragment instanceof ChatFragment) {
            tempRank[1] = 2;
        }
        if (fragment instanceof DesktopShareFragment) {
            tempRank[1] = 3;
        }
        fragment = sliderPagerAdapter.get(1);
        if (fragment instanceof VideoFragment) {
            tempRank[2] = 0;
        }
        if (fragment instanceof MeetingUserFragment) {
            tempRank[2] = 1;
        }
        if (fragment instanceof ChatFragment) {
            tempRank[2] = 2;
        }
        if (fragment instanceof DesktopShareFragment) {
            tempRank[2] = 3;
        }
        fragment = sliderPagerAdapter.get(2);
        if (fragment instanceof VideoFragment) {
            tempRank[3] = 0;
        }
        if (fragment instanceof MeetingUserFragment) {
            tempRank[3] = 1;
        }
        if (fragment instanceof ChatFragment) {
            tempRank[3] = 2;
        }
        if (fragment instanceof DesktopShareFragment) {
            tempRank[3] = 3;
        }
        if (isFragmentRankValid(tempRank))
            session.setFragmentRank(tempRank[0], tempRank[1], tempRank[2], tempRank[3]);
    }

    /**
     * shows the dialogs of the session window
     */
    public void showDialog(RoobrooAlertBoxType alertBoxType, String message, String title) {
        // ERROR_MSG and CONFIRMATION_DIALOG build a new dialog each time; presenter requests keep
        // one instance each and are skipped while already showing. Button presses go to the
        // handler methods below, since this activity is passed as the IAlertBoxHandler.
        switch (alertBoxType) {
            /** request to exit session */
            case CONFIRMATION_DIALOG:
                rbrAlertDialog = new RoobrooAlertDialog(this, alertBoxType, new String[]{
                        getString(R.string.strYes), getString(R.string.strNo)
                }, R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle), getString(R.string.sessionExitConfirmationMsg), this, null);
                // Saved so onStop can dismiss it.
                confirmationDialog = rbrAlertDialog;
                rbrAlertDialog.showDialog();
                break;

            case ERROR_MSG:
                rbrAlertDialog = new RoobrooAlertDialog(this, RoobrooAlertBoxType.ERROR_MSG, new String[]{
                        getString(R.string.strOk)
                }, R.drawable.ic_dialog_alert, getString(R.string.errorWndTitle), message, this, null);
                rbrAlertDialog.showDialog();
                break;

            case PRESENTER_STARTAUDIO_REQ:
                if (presenterStrtAudioReqDlg == null) {
                    presenterStrtAudioReqDlg = new RoobrooAlertDialog(this, alertBoxType, new String[]{
                            getString(R.string.strAccept), getString(R.string.strDeny)
                    }, R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle), getString(R.string.presenterAudioReq), this, null);
                }
                if (!presenterStrtAudioReqDlg.isShowing())
                    presenterStrtAudioReqDlg.showDialog();
                break;

            case PRESENTER_STARTVIDEO_REQ:
                if (presenterStrtVideoReqDlg == null) {
                    presenterStrtVideoReqDlg = new RoobrooAlertDialog(this, alertBoxType, new String[]{
                            getString(R.string.strAccept), getString(R.string.strDeny)
                    }, R.drawable.ic_dialog_alert, getString(R.string.confirmationMsgTitle), getString(R.string.presenterVideoReq), this, null);
                }
                if (!presenterStrtVideoReqDlg.isShowing())
                    presenterStrtVideoReqDlg.showDialog();
                break;
            default:
                Log.e(LOG_TAG, "Default case of ShowDialog");
        }
    }

    /**
     * invite user from meeting session
     */
    public void inviteUser() {
        Log.d(LOG_TAG, "Inside invite user function");
        // Only the presenter may invite; others get a toast, and no activity starts.
        if (session.getSelfMeetingUser().getMeetingUserType() == MeetingUserType.PRESENTER) {
            Intent inviteBudIntent = new Intent(this, InviteBuddyInMeetingActivity.class);
            inviteBudIntent.putExtra("sessionId", session.getId());
            inviteBudIntent.putExtra("meetingID", session.getMeetingId());
            inviteBudIntent.putExtra("InvSession", true);
            // NO_HISTORY keeps the invite screen off the back stack once it is left.
            inviteBudIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(inviteBudIntent, inviteCode);
        } else {
            Toast.makeText(this, getString(R.string.strNotAPresenterMsg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * To close session window
     */
    public void closeSessionWindow() {
        Log.e(LOG_TAG, " SESSION : closeSessionWindow " + "Session Window " + sessionId);
        // The menu is dismissed and dropped before finishing so it does not remain attached to a
        // closing window.
        actionBarMenu.dismiss();
        actionBarMenu = null;
        // An all-equal rank fails isFragmentRankValid, so the next tablet session starts with the
        // default layout.
        session.setFragmentRank((byte) 0, (byte) 0, (byte) 0, (byte) 0);
        videoFragment.sessionClosed();
        sessionId = null;
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * positive button of dialog handler
     * 
     * @param alertBox
     * @param data
     */
    public void positiveButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
        // Yes on the exit confirmation asks the session to close and then falls through to the
        // shared break; the other dialog types need no action on their positive button.
        switch (alertBox) {
            case CONFIRMATION_DIALOG:
                session.handleClose();
            case ERROR_MSG:
            case PRESENTER_STARTAUDIO_REQ:
            case PRESENTER_STARTVIDEO_REQ:
            case DEFAULT_ALERT:
                break;
            default:
                Log.e(LOG_TAG, "Inside default case of SessionActivity " + alertBox);
        }
    }

    /**
     * negative button of dialog handler
     * 
     * @param alertBox
     * @param data
     */
    public void negativeButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {
        // Dismissing these dialogs needs no extra work here; any other type is only logged.
        switch (alertBox) {
            case CONFIRMATION_DIALOG:
            case PRESENTER_STARTAUDIO_REQ:
            case PRESENTER_STARTVIDEO_REQ:
                break;
            default:
                Log.e(LOG_TAG, "Inside default case of SessionActivity");
        }
    }

    /**
     * neutral button of dialog handler
     * 
     * @param alertBox
     * @param data
     */
    public void neutralButtonHandler(RoobrooAlertBoxType alertBox, ICallerData data) {

    }

    /**
     * Set once in onCreate from CompatibilityUtil.isTablet.
     */
    public boolean isTab() {
        return isTab;
    }

    /**
     * used to handle key pressed event
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is always consumed; other keys go to the superclass.
        boolean handled = false;
        // show menu list
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            MeetingUser self = session.getSelfMeetingUser();
            // The self user can be null, in which case the user is treated as a non-presenter.
            if (self != null && self.getMeetingUserType() == MeetingUserType.PRESENTER) {
                actionBarMenu.show();
            } else {
                Toast.makeText(this, R.string.inviteUserNoRights, Toast.LENGTH_SHORT).show();
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * function used to handle page selection during swiping
     * 
     * @param pos
     */
    public void onPageSelected(int pos) {
        // Stored in the session as a byte so a recreated activity reopens the same page; on a
        // tablet this is called for both pagers, so the value may be a slider index.
        mCurrntFrag = pos;
        if (session != null) {
            session.setSelectedPage((byte) mCurrntFrag);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Runs before the action-bar changes so players pause or resume as soon as the page
        // changes.
        setVideoPlayerStatus();
        // to show action bar according to Position
        switch (pos) {
            case MEETING_USER_FRAGMENT:
                actionBar.setTabSelected(R.id.buddylistFrag);
                actionBar.showActionBar(true, false);
                if (isTab) {
                    tabsRadio[0].setChecked(true);
                } else {
                    // On a phone the video pop-up bar appears only on the video page, with
                    // animation, and is hidden at once on other pages.
                    showVideoActionBar(false, false, videoPopUpLayout);
                }
                break;
            case CHAT_FRAGMENT:
                actionBar.setTabSelected(R.id.chatFrag);
                actionBar.showActionBar(true, false);
                if (isTab) {
                    tabsRadio[1].setChecked(true);
                } else {
                    showVideoActionBar(false, false, videoPopUpLayout);
                }
                break;
            case VIDEO_FRAGMENT:
                actionBar.setTabSelected(R.id.videoSeesionFrag);
                if (isTab) {
                    tabsRadio[2].setChecked(true);
                } else {
                    showVideoActionBar(true, true, videoPopUpLayout);
                }
                break;
            case DESKTOP_FRAGMENT:
                actionBar.setTabSelected(R.id.desktopSharFrag);
                if (!isTab) {
                    showVideoActionBar(false, false, videoPopUpLayout);
                }
                break;
            default:
                // Unknown positions show both bars with animation.
                actionBar.showActionBar(true, true);
                if (!isTab) {
                    showVideoActionBar(true, true, videoPopUpLayout);
                }
                break;
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onActionBarClicked(View v) {
        // The video button's handler, videoAudioClick, takes care of the pop-up itself, so it is
        // left alone here.
        if ((v.getId() != R.id.videoBotton) && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        switch (v.getId()) {
            case R.id.logOutButton:
                showDialog(RoobrooAlertBoxType.CONFIRMATION_DIALOG, null, null);
                break;
            case R.id.buddylistFrag:
                mMainPager.setCurrentItem(MEETING_USER_FRAGMENT);
                break;
            case R.id.chatFrag:
                mMainPager.setCurrentItem(CHAT_FRAGMENT);
                break;
            case R.id.videoSeesionFrag:
                mMainPager.setCurrentItem(VIDEO_FRAGMENT);
                break;
            case R.id.desktopSharFrag:
                mMainPager.setCurrentItem(DESKTOP_FRAGMENT);
                break;
            case R.id.titleTextButton:
                MeetingUser self = session.getSelfMeetingUser();
                if (self != null && self.getMeetingUserType() == MeetingUserType.PRESENTER) {
                    actionBarMenu.show();
                } else {
                    Toast.makeText(this, R.string.inviteUserNoRights, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sessionMicButton:
                videoAudioClick(R.id.sessionMicButton);
                break;
            case R.id.videoBotton:
                videoAudioClick(R.id.videoBotton);
                break;
        }
        // Any action-bar click counts as activity and restarts the pop-up dismissal timer.
        updatePopUpTimer();
    }

    /**
     * true shows the start-audio selector and false the stop-audio selector.
     */
    public void changeAudioTabStatus(boolean status) {
        if (status) {
            audioTabBtn.setBackgroundResource(R.drawable.actionbar_start_audio_selector);
        } else {
            audioTabBtn.setBackgroundResource(R.drawable.actionbar_stop_audio_selector);
        }
    }

    /**
     * Visibility is set only when the animation ends, so the layout stays drawn while it moves;
     * the session's full-screen flag follows, false after showing and true after hiding.
     */
    public void onAnimationEnd(Animation animation) {
        if (animation == videoInActionBar) {
            if (isTab) {
                fragmentLayout.setVisibility(View.VISIBLE);
                fragmentLayout.invalidate();
            } else {
                videoPopUpLayout.setVisibility(View.VISIBLE);
                videoPopUpLayout.invalidate();
            }
            session.setFullScreen(false);
        }
        if (animation == videoOutActionBar) {
            if (isTab) {
                fragmentLayout.setVisibility(View.GONE);
                fragmentLayout.layout(mMainPager.getRight(), mMainPager.getBottom(), mMainPager.getBottom(), mMainPager.getBottom());
                fragmentLayout.invalidate();
            } else {
                videoPopUpLayout.setVisibility(View.GONE);
                videoPopUpLayout.invalidate();
            }
            session.setFullScreen(true);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * get selected page
     * 
     * @return index of the currently selected page
     */
    public int getSelectedPage() {
        // Also read by other components to know which page the user is on.
        return mCurrntFrag;
    }

    /**
     * function used to show or hide the video layout and action bar
     * 
     * @param isShown
     * @param isWithAnimation
     * @param layout
     */
    public synchronized void showVideoActionBar(boolean isShown, boolean isWithAnimation, LinearLayout layout) {

        /**
         * if isShown = true and isAnimation =true then play animation in fwd
         * direction and show both.
         */
        if (isShown && isWithAnimation) {
            if (layout.getVisibility() != View.VISIBLE) {
                layout.startAnimation(videoInActionBar);
            }
            actionBar.showActionBar(isShown, isWithAnimation);
        }
        /**
         * if isShown = true and isAnimation =false then don't play animation
         * and show both.
         */
        else if (isShown && !isWithAnimation) {
            layout.setVisibility(View.VISIBLE);
            actionBar.showActionBar(isShown, isWithAnimation);
        }
        /**
         * if isShown = false and isAnimation =true then play animation in back
         * direction to hide video frame. If layout is invisible then don't do
         * anything.
         */
        else if (!isShown && isWithAnimation) {
            if (layout.getVisibility() == View.VISIBLE) {
                layout.startAnimation(videoOutActionBar);
            }
        }
        /**
         * if isShown = false and isAnimation =false then directly hide video
         * frame.
         */
        else if (!isShown && !isWithAnimation) {
            layout.setVisibility(View.GONE);
        }

        // Showing the bar restarts the dismissal countdown so it stays up after each interaction.
        if (isShown && taskScheduler != null) {
            taskScheduler.resetElapsedTime();
        }

    }

    /**
     * Picks the layout for the device: the tablet side pane, or, on a phone, the video pop-up bar
     * only while the video page is selected.
     */
    public void showVideoActionBar(boolean isShown, boolean isWithAnimation) {
        if (isTab) {
            showVideoActionBar(isShown, isWithAnimation, fragmentLayout);
        } else {
            if (mCurrntFrag == VIDEO_FRAGMENT) {
                showVideoActionBar(isShown, isWithAnimation, videoPopUpLayout);
            }
        }
    }

    public void setVideoStatus(final boolean isVideoRunning) {
        if (isTab) {
            actionBar.setVideoStatus(R.id.videoBotton, isVideoRunning, CompatibilityUtil.getNoOfCamera());
        } else {
            // The phone video button shows a text label, while the tablet version passes the
            // camera count to the action bar.
            if (isVideoRunning) {
                ((Button) findViewById(R.id.videoBotton)).setText(getString(R.string.stopVideo));
            } else {
                ((Button) findViewById(R.id.videoBotton)).setText(getString(R.string.startVideo));
            }
        }
    }

    @Override
    public void doTask(Tasks taskCode) {
        // AudioClickEnable and VideoClickEnable enable again the buttons disabled in
        // videoAudioClick; TaskDismissPopUp auto-hides the phone's video bars, but only on the
        // video page with at least one player running, so the controls stay visible when nothing
        // is playing.
        if (taskCode == Tasks.AudioClickEnable) {
            View v = findViewById(R.id.sessionMicButton);
            v.setEnabled(true);
        } else {
            if (taskCode == Tasks.VideoClickEnable) {
                View v = findViewById(R.id.videoBotton);
                v.setEnabled(true);
            }
            if (taskCode == Tasks.TaskDismissPopUp && !isTab) {
                if (getNoOfRunningPlayer() > 0 && mCurrntFrag == VIDEO_FRAGMENT) {
                    showVideoActionBar(false, true, videoPopUpLayout);
                    actionBar.showActionBar(false, true);
                }
            }
        }
    }

    /**
     * A single tap toggles chrome except on the desktop-share page, which uses
     * fragmentDoubleClicked. On a tablet, a visible side pane is hidden and the main pager grows,
     * unless the main pane holds the video fragment with no players running; a hidden pane is
     * always brought back. On a phone it acts only on the video page, and hiding also needs a
     * running player.
     */
    public void fragmentClicked() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (mCurrntFrag != DESKTOP_FRAGMENT) {
            if (isTab) {
                if (fragmentLayout.getVisibility() == (View.VISIBLE)) {
                    if (mainPageAdapter.get(0) != videoFragment || getNoOfRunningPlayer() > 0) {
                        mMainPager.startAnimation(layoutToMaxAnim);
                        showVideoActionBar(false, true, fragmentLayout);
                    }
                } else {
                    mMainPager.startAnimation(layoutFromMaxAnim);
                    showVideoActionBar(true, true, fragmentLayout);
                }
            } else {
                if (videoPopUpLayout.getVisibility() == (View.VISIBLE)) {
                    if (mCurrntFrag == VIDEO_FRAGMENT && getNoOfRunningPlayer() > 0) {
                        showVideoActionBar(false, true, videoPopUpLayout);
                        actionBar.showActionBar(false, true);
                    }
                } else {
                    if (mCurrntFrag == VIDEO_FRAGMENT) {
                        showVideoActionBar(true, true, videoPopUpLayout);
                        actionBar.showActionBar(true, true);
                    }
                }
            }
        }
    }

    public void fragmentDoubleClicked() {
        Log.e(LOG_TAG, "fragmentDoubleClicked ");
        // Only the desktop-share page reacts: the action bar is shown when leaving full screen and
        // hidden when entering it, and the flag is flipped to match.
        if (mCurrntFrag == DESKTOP_FRAGMENT) {
            if (session.isFullScreen()) {
                actionBar.showActionBar(true, true);
            } else {
                actionBar.showActionBar(false, true);
            }
            session.setFullScreen(!session.isFullScreen());
        }
    }

    /**
     * Called by other components to keep the video pop-up bar up while the user is active.
     */
    public void updatePopUpTimer() {
        taskScheduler.resetElapsedTime();
    }

    public void handleMessage(Message message) {
        // Applies updates posted through MessageProcessor by setVideoStatusUI, setAudioState,
        // setTitle and videoAudioClick, among others; message.value carries a view id for the menu
        // refresh and message.state a flag.
        switch (message.type) {
            case REFRESH_ACTIONBAR_MENU:
                if (actionBarLayout != null) {
                    Button menuButton = (Button) actionBarLayout.findViewById(message.value);
                    if (menuButton != null) {
                        // INVISIBLE rather than GONE keeps the button's space, so the action-bar
                        // layout does not shift.
                        if (message.state)
                            menuButton.setVisibility(View.VISIBLE);
                        else
                            menuButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case REFRESH_MIC_STATE:
                changeAudioTabStatus(message.state);
                break;
            case REFRESH_VIDEO_STATE:
                setVideoStatus(message.state);
                break;
            case REFRESH_POPUP_STATE:
                showPopUpWindow();
                break;
            case SET_TITLE:
                actionBar.setTitleText(message.title);
                break;
            case CHANGE_DESKTOP_STATE:
                Log.e(LOG_TAG, " DESKTOP " + message.state);
                changeDesktopStatus(message.state);
                break;
            case REFRESH_DESKTOPSHARE_STATE:
                // The bitmap update passes null and then falls through into the default break.
                if (desktopShareFragment != null)
                    desktopShareFragment.updateBitmap(null);
            default:
                break;
        }
    }

    public SurfaceHolder getCameraSurfaceHolder() {
        // Only valid once the video fragment has created its surface view.
        return videoFragment.getLocalSurfaceView();
    }

    /**
     * Builds a fresh pop-up under the video button each time, with a start or stop label that
     * matches the session's video state and a camera-switch button. Both buttons route to onClick.
     * The 45 and 10 dip offsets become pixels through the display density; at density 2.0 they are
     * 90 and 20, so the pop-up is shown 90 px left and 20 px up from its place below the button.
     */
    private void showPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.video_button_click_popup, null);
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Button videoPopUpButton = (Button) popupView.findViewById(R.id.videoPopUpBotton);
        videoPopUpButton.setOnClickListener(this);
        if (session.getVideoState()) {
            // to stop video
            videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(videoStatusOffSelector, null, null, null);
            videoPopUpButton.setText(R.string.strStopVideo);
        } else {
            // to start video
            videoPopUpButton.setCompoundDrawablesWithIntrinsicBounds(videoStatusOnSelector, null, null, null);
            videoPopUpButton.setText(R.string.strStartVideo);
        }

        Button switchButton = (Button) popupView.findViewById(R.id.switchVideoBotton);
        switchButton.setOnClickListener(this);
        int yoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int xoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        popupWindow.showAsDropDown((Button) findViewById(R.id.videoBotton), -xoff, -yoff);
    }

    public void setMicIntencity(int value) {
    }

    public void setSpkIntencity(int value) {
    }

    public void setVideoStatusUI(boolean stat) {
        // Updates are posted instead of applied at once; the processor's shared Message is
        // fetched, filled and posted in that order, then handleMessage applies
        // REFRESH_VIDEO_STATE.
        MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
        Message msg = messageProcessor.getMessage();
        msg.type = REFRESH_VIDEO_STATE;
        msg.state = stat;
        messageProcessor.postMessage();
    }

    public void setAudioState(boolean state) {
        MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
        // get message object from message processor
        Message msg = messageProcessor.getMessage();
        // set properties for media message
        msg.type = REFRESH_MIC_STATE;
        msg.state = state;
        // send media message
        messageProcessor.postMessage();
    }

    /**
     * add and remove desktop share view
     */
    private void changeDesktopStatus(boolean status) {
        // Adds or removes the desktop-share page; isDesktopShareAdded keeps each change from
        // running twice. On a phone the page is appended at index 3, its action-bar tab is shown,
        // and it is selected on add. On a tablet, adding moves the main-pane fragment into slider
        // slot 2 and puts desktop share in the main pane; removing drops desktop share from
        // wherever it sits and hides the matching tab and separator.
        if (!isTab) {
            if (status) {
                if (!isDesktopShareAdded()) {
                    mainPageAdapter.add(DESKTOP_FRAGMENT, desktopShareFragment);
                    actionBar.showTabInActionbar(R.id.desktopSharFrag, R.id.onePxLine6);
                    mMainPager.setCurrentItem(DESKTOP_FRAGMENT);
                }
            } else {
                if (isDesktopShareAdded()) {
                    mainPageAdapter.remove(DESKTOP_FRAGMENT);
                    actionBar.hideTabInActionbar(R.id.desktopSharFrag, R.id.onePxLine6);
                }
            }
        } else {
            if (status) {
                if (!isDesktopShareAdded()) {
                    tabsRadio[0].setVisibility(View.VISIBLE);
                    tabsRadio[1].setVisibility(View.VISIBLE);
                    tabsRadio[2].setVisibility(View.VISIBLE);
                    findViewById(R.id.onePxLine53).setVisibility(View.VISIBLE);
                    findViewById(R.id.onePxLine54).setVisibility(View.VISIBLE);
                    // Example: main pane video with slider [meeting users, chat] becomes main pane
                    // desktop share with slider [meeting users, chat, video], saved as rank {3, 1,
                    // 2, 0}.
                    Fragment mainFirstFrag = mainPageAdapter.remove(0);
                    mainPageAdapter.add(MEETING_USER_FRAGMENT, desktopShareFragment);
                    sliderPagerAdapter.add(2, mainFirstFrag);
                    setFragmentIcon(sliderPagerAdapter.get(0), 0);
                    setFragmentIcon(sliderPagerAdapter.get(1), 1);
                    setFragmentIcon(sliderPagerAdapter.get(2), 2);
                    mSlidePager.setCurrentItem(2);
                    setFragRank();
                }
            } else {
                if (isDesktopShareAdded()) {
                    if (mainPageAdapter.get(0) instanceof DesktopShareFragment) {
                        // swapFrag(2) first trades desktop share with the slot-2 fragment, so the
                        // main pane keeps a real fragment and desktop share can then be removed
                        // from slot 2.
                        swapFrag(2);
                        sliderPagerAdapter.remove(2);
                        tabsRadio[2].setVisibility(View.GONE);
                        findViewById(R.id.onePxLine53).setVisibility(View.GONE);
                    } else if (sliderPagerAdapter.get(0) instanceof DesktopShareFragment) {
                        sliderPagerAdapter.remove(0);
                        tabsRadio[0].setVisibility(View.GONE);
                        findViewById(R.id.onePxLine54).setVisibility(View.GONE);
                    } else if (sliderPagerAdapter.get(1) instanceof DesktopShareFragment) {
                        sliderPagerAdapter.remove(1);
                        tabsRadio[1].setVisibility(View.GONE);
                        findViewById(R.id.onePxLine54).setVisibility(View.GONE);
                        // Slot 1 disappears, so the first tab is checked to keep a visible tab
                        // selected.
                        tabsRadio[0].setChecked(true);
                    } else if (sliderPagerAdapter.get(2) instanceof DesktopShareFragment) {
                        sliderPagerAdapter.remove(2);
                        tabsRadio[2].setVisibility(View.GONE);
                        findViewById(R.id.onePxLine53).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Gives the tablet radio at index the icon of the fragment's type; indexes other than 0 to 2
     * and unknown fragment types change nothing.
     */
    private void setFragmentIcon(Fragment fragment, int index) {
        if (fragment instanceof VideoFragment) {
            if (index == 0) {
                tabsRadio[0].setBackgroundResource(R.drawable.session_video_tab_selector);
            }
            if (index == 1) {
                tabsRadio[1].setBackgroundResource(R.drawable.session_video_tab_selector);
            }
            if (index == 2) {
                tabsRadio[2].setBackgroundResource(R.drawable.session_video_tab_selector);
            }
        }
        if (fragment instanceof MeetingUserFragment) {
            if (index == 0) {
                tabsRadio[0].setBackgroundResource(R.drawable.session_metting_tab_selector);
            }
            if (index == 1) {
                tabsRadio[1].setBackgroundResource(R.drawable.session_metting_tab_selector);
            }
            if (index == 2) {
                tabsRadio[2].setBackgroundResource(R.drawable.session_metting_tab_selector);
            }
        }
        if (fragment instanceof ChatFragment) {
            if (index == 0) {
                tabsRadio[0].setBackgroundResource(R.drawable.session_chat_tab_selector);
            }
            if (index == 1) {
                tabsRadio[1].setBackgroundResource(R.drawable.session_chat_tab_selector);
            }
            if (index == 2) {
                tabsRadio[2].setBackgroundResource(R.drawable.session_chat_tab_selector);
            }
        }
        if (fragment instanceof DesktopShareFragment) {
            if (index == 0) {
                tabsRadio[0].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
            }
            if (index == 1) {
                tabsRadio[1].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
            }
            if (index == 2) {
                tabsRadio[2].setBackgroundResource(R.drawable.session_desktopshare_tab_selector);
            }
        }
    }

    /**
     * Judged by page count alone: a phone pager with more than three pages, or a tablet slider
     * with more than two, is taken to contain the desktop-share page.
     */
    public boolean isDesktopShareAdded() {
        if (isTab) {
            if (sliderPagerAdapter.getCount() <= 2) {
                return false;
            } else {
                return true;
            }
        } else {
            if (mainPageAdapter.getCount() <= 3) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * to validate fragment rank.
     * 
     * @param fragRank
     * @return true if all ranks are distinct and within range
     */
    private boolean isFragmentRankValid(byte[] fragRank) {
        // Every pair is compared, and each value must be distinct and from 0 up to length minus
        // one. {1, 0, 3, 2} passes; {0, 1, 1, 3} fails on the repeat, and {0, 1, 2, 4} fails
        // because 4 is out of range. Null fails, while arrays with zero or one entry pass because
        // no pair is compared.
        boolean flag = true;
        if (fragRank != null) {
            for (int i = 0; i < fragRank.length - 1; i++) {
                for (int j = i + 1; j < fragRank.length; j++) {
                    if (fragRank[i] == fragRank[j] || fragRank[i] < 0 || fragRank[j] < 0 || fragRank[i] >= fragRank.length || fragRank[j] >= fragRank.length) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    break;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public VideoFragment getVideoFragment() {
        return videoFragment;
    }

    /**
     * Dismisses the pop-up, then acts on the button. A video click with two or more cameras while
     * video runs on a tablet posts REFRESH_POPUP_STATE so the stop or switch pop-up opens;
     * otherwise the session toggles video. Afterwards the mic button, or for every other id the
     * video button, is disabled and a 500 TaskScheduler is created whose task enables it again in
     * doTask, so rapid repeat clicks are blocked.
     */
    public void videoAudioClick(int selectedID) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        switch (selectedID) {
            case R.id.sessionMicButton:
                session.audioClicked(session.getId());
                break;

            case R.id.videoBotton:
                if (CompatibilityUtil.getNoOfCamera() >= 2) {
                    if (session.getVideoState() && isTab) {
                        MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
                        messageProcessor.getMessage().type = REFRESH_POPUP_STATE;
                        messageProcessor.postMessage();
                    } else {
                        session.videoClicked(session.getId());
                    }
                } else {
                    session.videoClicked(session.getId());
                }
                break;
            case R.id.switchVideoBotton:
                videoFragment.switchCamera();
                break;

            case R.id.videoPopUpBotton:
                session.videoClicked(session.getId());
                break;
        }
        if (selectedID == R.id.sessionMicButton) {
            View v = findViewById(R.id.sessionMicButton);
            v.setEnabled(false);
            clickScheduler = new TaskScheduler(this, this, Tasks.AudioClickEnable, 500);
        } else {
            View v = findViewById(R.id.videoBotton);
            v.setEnabled(false);
            clickScheduler = new TaskScheduler(this, this, Tasks.VideoClickEnable, 500);
        }
    }

    /**
     * Goes through MessageProcessor like the other state setters; the title is applied in
     * handleMessage under SET_TITLE.
     */
    public void setTitle(String t) {
        MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(this, this);
        // get message object from message processor
        Message msg = messageProcessor.getMessage();
        msg.title = t;
        msg.type = SET_TITLE;
        messageProcessor.postMessage();
    }

    public boolean isDesktopViewSelected() {
        return mCurrntFrag == DESKTOP_FRAGMENT;
    }

    /**
     * Counts the video players in the application's video frame; any exception, such as a missing
     * frame, is logged and reported as zero players.
     */
    public int getNoOfRunningPlayer() {
        int ret = 0;
        try {
            ret = roobrooApp.getVideoInFrame().getVideoPlayers().size();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "getNoOfRunningPlayer " + e);
        }
        return ret;
    }

    public void refreshWhiteBoardView(Bitmap b) {
    }

    @Override
    public void updateWhiteBoardTab(boolean b) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Video overlay action bar functionality
     */
    public void onClick(View v) {
        // The pop-up is dismissed before and after the action because some actions may create or
        // depend on it.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        switch (v.getId()) {
            case R.id.videoBotton:
                videoAudioClick(R.id.videoBotton);
                break;
            case R.id.inviteUserButton:
                // The menu is closed before leaving for the invite screen.
                actionBarMenu.dismiss();
                inviteUser();
                break;
            case R.id.switchVideoBotton:
                videoAudioClick(R.id.switchVideoBotton);
                break;
            case R.id.videoPopUpBotton:
                videoAudioClick(R.id.videoPopUpBotton);
                break;
            // Tablet tab radios select the slider page at the same index; onPageSelected then
            // updates state.
            case R.id.firstFrag:
                mSlidePager.setCurrentItem(0);
                break;
            case R.id.secondFrag:
                mSlidePager.setCurrentItem(1);
                break;
            case R.id.thirdFrag:
                mSlidePager.setCurrentItem(2);
                break;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void swipeFragmentHorizontal() {
        // A horizontal swipe swaps panes only in landscape, a vertical one only in portrait, and
        // neither does so in full screen; the selected slider page moves into the main pane
        // through swapFrag.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int Height = display.getHeight();
        if (width > Height && isTab && !session.isFullScreen()) {
            swapFrag(mCurrntFrag);
        }
    }

    @Override
    public void swipeFragmentVertical() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int Height = display.getHeight();
        if (Height > width && isTab && !session.isFullScreen()) {
            swapFrag(mCurrntFrag);
        }
    }

    public boolean isChatFragmentVisible() {
        return false;
    }

    /**
     * Tablet only: when the main pane is not showing video, players are paused unless the selected
     * slider page is the video fragment, in which case they are resumed. When the main pane holds
     * the video fragment, nothing changes here.
     */
    public void setVideoPlayerStatus() {
        if (isTab) {
            if (mainFragment.size() > 0) {
                if (mainFragment.get(0) != videoFragment) {
                    if (moreFragment.size() > mCurrntFrag) {
                        if (moreFragment.get(mCurrntFrag) != videoFragment) {
                            videoFragment.pauseAllPlayer();
                        } else {
                            videoFragment.resumeAllPlayer();
                        }
                    }
                }
            }
        }
    }

}
