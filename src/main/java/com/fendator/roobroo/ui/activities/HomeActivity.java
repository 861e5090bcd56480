/*
 * Home screen with a ViewPager of two fragments, the buddy list and the meeting list, kept in an
 * array whose slots match the pager positions. Page changes highlight the matching action bar tab,
 * and tab clicks move the pager. The menu key or menu button opens a CustomMenu whose items open
 * the add-buddy dialog or start CreateMeetingActivity. Back and the logout button show a
 * confirmation dialog; Yes calls signOff and finishes. A message of type 6 runs logOutAndClear,
 * which notifies both fragments and clears the logged-in flag.
 */
package com.fendator.roobroo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.ui.UIcomponents.ActionBar;
import com.fendator.roobroo.ui.dialogs.AddBuddyDialog;
import com.fendator.roobroo.ui.dialogs.CustomMenu;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.fragmentAdapters.HomeScreenFragmentPager;
import com.fendator.roobroo.ui.fragments.BuddyListViewFrag;
import com.fendator.roobroo.ui.fragments.MeetingListViewFrag;
import com.fendator.roobroo.ui.interfaces.IActionBar;
import com.fendator.roobroo.util.AppState;

public class HomeActivity extends RbrFragmentActivity implements IActionBar,ViewPager.OnPageChangeListener,IAlertBoxHandler,View.OnClickListener, IMessageHandler {

	private String LOG_TAG = "HomeActivity";
	private ViewPager mVPager = null;
	private Fragment[] fragments = null;
	/**
	 * These indices are the pager positions and the slots of the fragments array.
	 */
	private final byte BUDDY_LIST = 0;
	private final byte  MEETING_LIST= 1;
	private final byte  TOTAL_FRAGMENTS= 2;
	private ActionBar actionBar=null;
	private RelativeLayout  actionBarLayout=null;
	private AddBuddyDialog addBuddyPopup=null;
	private CustomMenu actionBarMenu=null;

	/**
	 * The array is sized in the constructor, so it exists before onCreate fills it in
	 * instantiateFragments.
	 */
	public HomeActivity(){
		fragments = new Fragment[TOTAL_FRAGMENTS];
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when the app was started normally; otherwise the activity finishes and
		// the pager, action bar and menu fields stay null.
		if(RoobrooApp.checkIfNormallyStarted){
			roobrooApp.setHomeActivity(this);
			setContentView(R.layout.home_screen_layout);		
			mVPager = (ViewPager)findViewById(R.id.vwPagerHomeWnd);
			instantiateFragments();
			mVPager.setOnPageChangeListener(this);
			actionBarLayout= (RelativeLayout)findViewById(R.id.homeActionBar);
			actionBar = new ActionBar(this,actionBarLayout, this,false,R.id.homeTitleText);
			actionBar.setTitleText(roobrooApp.getCWUser().getUserName()); 
			actionBarMenu = new CustomMenu(this, R.layout.home_activity_menu_popup,this);
		}
		else{
			Log.v(LOG_TAG,"RoobrooApp.check is false so finishing");
			finish();
		}
	}


	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);	
		// Used when a notification brings this activity to the front: the meeting ID is given to
		// the meeting fragment before the pager switches to that page.
		if(intent.getBooleanExtra("isLaunchedFromNotification",false)){
			((MeetingListViewFrag)fragments[MEETING_LIST]).setMeetingIdToShow(intent.getStringExtra("meetingID"));
			mVPager.setCurrentItem(MEETING_LIST);
		}	
	}


	private void instantiateFragments() {
		fragments[BUDDY_LIST] = Fragment.instantiate(this, BuddyListViewFrag.class.getName());
		fragments[MEETING_LIST] = Fragment.instantiate(this, MeetingListViewFrag.class.getName());
		// The adapter receives this same array, so BUDDY_LIST and MEETING_LIST serve both as pager
		// positions and as indexes for the casts elsewhere.
		mVPager.setAdapter(new HomeScreenFragmentPager(getSupportFragmentManager(),fragments));
	}	




	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue=false;
		// Returning true for the menu key consumes the event, so super.onKeyUp is not called for
		// it.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			actionBarMenu.show();
			returnValue=true;
		}else{
			returnValue=super.onKeyUp(keyCode, event);
		}
		return returnValue;
	}

	public void callBuddy(Buddy buddy){
		// state 0 means the buddy is offline
		if(buddy.getState() != 0){
			CWUser cwUser = roobrooApp.getCWUser();
			// The request carries the user's own ID and the buddy's user name.
			cwUser.putSessionRequest(cwUser.getID(), buddy.getUserName());
		}else{
			Toast.makeText(this,buddy.getDisplayName()+" is offline", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		Log.e(LOG_TAG, " onBackPressed is called ");
		showDialog(RoobrooAlertBoxType.CONFIRMATION_DIALOG,null,null);
	}


	@Override
	public void showDialog(RoobrooAlertBoxType alertBoxType, String message,String title) {
		// The superclass runs first; only the confirmation type then builds a new dialog,
		// replacing any dialog held in the inherited rbrAlertDialog field, while other types get
		// only the superclass behavior.
		super.showDialog(alertBoxType, message, title);
		switch (alertBoxType) {
		case CONFIRMATION_DIALOG:
			rbrAlertDialog = new RoobrooAlertDialog(HomeActivity.this, RoobrooAlertBoxType.CONFIRMATION_DIALOG
					, new String[]{getString(R.string.strYes),getString(R.string.strNo)}, R.drawable.ic_dialog_alert,getString(R.string.confirmationMsgTitle)
					, getString(R.string.logoutConfirmationMsg),this,null);
			rbrAlertDialog.showDialog();
			break;
		}
	}

	@Override
	protected void onPause() {
		// A visible menu is dismissed when the activity pauses, and a visible alert dialog is
		// dismissed in onStop.
		if(actionBarMenu!=null && actionBarMenu.isShowing()){
			actionBarMenu.dismiss();
		}
		Log.i(LOG_TAG, "HomeActivity  onPause");
		super.onPause();
	}
	@Override
	protected void onStop() {
		if(rbrAlertDialog!=null && rbrAlertDialog.isShowing()){
			rbrAlertDialog.dismiss();
		}
		super.onStop();
	}

	/**
	 * Each fragment is told about the logout before the login state is changed. The state object
	 * is read, its flag is set to false and it is stored back through AppState.
	 */
	public synchronized void  logOutAndClear(){
		actionBarMenu.dismiss();
		((BuddyListViewFrag)fragments[BUDDY_LIST]).onLogout();
		((MeetingListViewFrag)fragments[MEETING_LIST]).onLogout();
		AppState.LoginState loginState =roobrooApp.getAppState().getLoginState();
		loginState.setUserLoggedIn(false);
		roobrooApp.getAppState().setLoginState(loginState);
		finish();
	}

	@Override
	public void onPageSelected(int pos) {
		switch (pos) {
		case BUDDY_LIST:
			actionBar.setTabSelected(R.id.contactsFrag); 
			break;
		case MEETING_LIST:
			actionBar.setTabSelected(R.id.meetingsFrag);
			break;
		default:
			break;
		}
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}



	//AlertBox::
	/* (non-Javadoc)
	 * @see com.fendator.roobroo.interfaces.IAlertBoxHandler#positiveButtonHandler(com.fendator.roobroo.enums.RoobrooAlertBoxType, com.fendator.roobroo.interfaces.ICallerData)
	 */

	@Override
	public void positiveButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {

		switch (alertBox) {

		case CONFIRMATION_DIALOG:
			Toast.makeText(HomeActivity.this, getString(R.string.logoutMsg), Toast.LENGTH_SHORT).show();

			CWUser cwUser = roobrooApp.getCWUser();
			// Signing off uses the user's own ID from CWUser; the activity finishes right after
			// the call.
			cwUser.signOff(cwUser.getID());
			finish();
			break;
		default:
			Log.e(LOG_TAG, "Inside default case of SessionActivity");
			break;
		}
	}


	/* (non-Javadoc)
	 * @see com.fendator.roobroo.interfaces.IAlertBoxHandler#negativeButtonHandler(com.fendator.roobroo.enums.RoobrooAlertBoxType, com.fendator.roobroo.interfaces.ICallerData)
	 */
	@Override
	public void negativeButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {

	}


	/* (non-Javadoc)
	 * @see com.fendator.roobroo.interfaces.IAlertBoxHandler#neutralButtonHandler(com.fendator.roobroo.enums.RoobrooAlertBoxType, com.fendator.roobroo.interfaces.ICallerData)
	 */
	@Override
	public void neutralButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {
	}



	/* (non-Javadoc)
	 * @see com.fendator.roobroo.ui.interfaces.IActionBar#onActionBarClicked(android.view.View)
	 */
	@Override
	public void onActionBarClicked(View view) {
		switch (view.getId()) {
		case R.id.layoutMenuButton:
			actionBarMenu.show();
			break;
		case R.id.logOutButton:
			showDialog(RoobrooAlertBoxType.CONFIRMATION_DIALOG, null, null);
			break;
		case R.id.contactsFrag:
			mVPager.setCurrentItem(BUDDY_LIST);
			break;
		case R.id.meetingsFrag:
			mVPager.setCurrentItem(MEETING_LIST);
			break;
		}
	}





	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The menu is dismissed before any item is handled, so it is closed whichever item was
		// tapped.
		actionBarMenu.dismiss();
		switch (view.getId()) {
		case android.R.id.empty:
		case R.id.addBuddyBtnMenu:
			// The add-buddy dialog is created on first use and reused afterwards.
			if(addBuddyPopup==null){
				addBuddyPopup= new AddBuddyDialog(this);
			}
			addBuddyPopup.showAddBuddyDlg();
			break;
		case R.id.createMeetingBtnMenu:
			Intent createMeetingActivityIntent = new Intent(this, CreateMeetingActivity.class);
			startActivity(createMeetingActivityIntent);
			break;
		}
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.type) {
		// Only message type 6 is acted on; all other types are ignored here.
		case 6:
			logOutAndClear();
			break;
		}
	}



}
