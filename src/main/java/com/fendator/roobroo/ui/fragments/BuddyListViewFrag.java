package com.fendator.roobroo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.interfaces.IAlertBoxHandler;
import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.ui.activities.ChatActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.dialogs.ViewBuddyDialog;
import com.fendator.roobroo.ui.dialogs.data.RemoveBuddyData;
import com.fendator.roobroo.ui.interfaces.IBuddyListContainer;
import com.fendator.roobroo.ui.listAdapters.BuddyListArrAdapter;

/**
 * This fragment class implements Interface {@link com.fendator.roobroo.ui.interfaces.IBuddyListContainer}, and IAlertBoxHandler
 * 
 * <p>It is responsible for when we clicks on particular buddy.
 */
public class BuddyListViewFrag extends ListFragment implements
		IBuddyListContainer, IAlertBoxHandler , View.OnClickListener{

	private RoobrooApp roobrooApp = null;
	private HomeActivity homeActivity = null;
	private ViewBuddyDialog viewBuddyDlg = null;
	private RoobrooAlertDialog confirmationDialog = null;

	private BuddyListArrAdapter buddyListAdapter = null;
	private Buddy currSelectedBuddy = null;
	RelativeLayout mainLayout = null;
	private TextView addContactTextView= null;
	/**
	 * Here we want to initialize buddyList adapter BuddyListArrAdapter object with
	 * ApplicationWindow object.	 
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.e("  ","BuddyListViewFrag onCreate is called");
		homeActivity = (HomeActivity) getActivity();
		roobrooApp = (RoobrooApp) homeActivity.getApplication();
		// The adapter belongs to the application window, not to this fragment, so changes made
		// here affect its other users.
		buddyListAdapter = roobrooApp.getApplicationWindow().getBuddyListArrAdapter();		
		// Makes every add, remove or clear on the adapter refresh the list on its own.
		buddyListAdapter.setNotifyOnChange(true);
		buddyListAdapter.setActivity(getActivity());
		super.onCreate(savedInstanceState);
	}
    /**
     * We Construct buddy List's UI view controles by layout buddylist_fragment.xml 
     * which contain ListView and empty text view.
     */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                            Bundle savedInstanceState) {
		Log.e("  ","BuddyListViewFrag OnCreateView is called");
		setHasOptionsMenu(true);
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.buddylist_fragment,
				container, false);
		addContactTextView= (TextView) mainLayout.findViewById(android.R.id.empty);
		addContactTextView.setOnClickListener(this);
		setListAdapter(buddyListAdapter);		
		viewBuddyDlg = new ViewBuddyDialog(homeActivity, this);		
		return mainLayout;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {	
		// Remembered because callBuddy and deleteBuddy act on this buddy, not on the buddy passed
		// to them.
		currSelectedBuddy = buddyListAdapter.getItem(position);
		viewBuddyDlg.showPopUp(currSelectedBuddy);
	}
	
	/**
	 * This method will display confirmationDialog box 
	 * which tell user is he really want to remove buddy.
	 * 
	 * @param buddyUserName
	 */
	public void showConfirmationDialog(final String buddyUserName) {
		final String strYes = getString(R.string.strYes);
		final String strNo = getString(R.string.strNo);
		final String[] buttonString = { strYes, strNo };
		String msg = getString(R.string.confirmationMsg) + buddyUserName + " "
				+ getString(R.string.buddyDeletedMsg);
		// The buddy name goes into RemoveBuddyData, so positiveButtonHandler removes the name that
		// was confirmed even if the selection changes later.
		confirmationDialog = new RoobrooAlertDialog(homeActivity,
				 RoobrooAlertBoxType.CONFIRMATION_DIALOG, buttonString,
				R.drawable.ic_dialog_alert,
				getString(R.string.confirmationMsgTitle), msg, this,
						new RemoveBuddyData(buddyUserName));
		confirmationDialog.showDialog();
	}

	/**
	 * This method is used to call buddy.
	 * In this method 
	 * we call callBuddy method of HomeActivity (homeActivity).	  
	 */
	@Override
	public void callBuddy(Buddy buddy) {
		this.homeActivity.callBuddy(this.currSelectedBuddy);		
	}
	
	/**
	 * This is used to send text message to buddy.
	 * In this method we create intent for {@link ChatActivity} and we also provide remote buddy name to 
	 *  ChatActivity.
	 */
	@Override
	public void sendTextMessage(Buddy remoteBuddy) {
		Intent chatActivity = new Intent(homeActivity,ChatActivity.class);
		// NEW_TASK is added because the intent is built with homeActivity as the context.
		chatActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		chatActivity.putExtra("buddyName", remoteBuddy.getUserName());
		startActivity(chatActivity);
	}
	
	@Override
	public void deleteBuddy(Buddy buddy) {
		showConfirmationDialog(currSelectedBuddy.getUserName());
	}
	private void doCleanUp() {
		Log.e(" ","BuddyListViewFrag buddyListAdapter " + String.valueOf(buddyListAdapter==null));
		if(buddyListAdapter != null) {
			Log.e(" ","BuddyListViewFrag buddyListAdapter clear");
			// Clears the shared adapter, which empties the buddy list for every screen that uses
			// it.
			buddyListAdapter.clear();
		}
		viewBuddyDlg = null;
		// After cleanup, homeActivity and roobrooApp are null, so onClick and
		// positiveButtonHandler must not run again.
		homeActivity = null;
		roobrooApp = null;
	}
	
	public void onLogout() {
		doCleanUp();
	}

	/**
	 * We get data in function through ICallerData interface, and remove the buddy
	 * once the user confirms the deletion.
	 */
	@Override
	public void positiveButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {
		switch (alertBox) {
		case CONFIRMATION_DIALOG:
			RemoveBuddyData buddyData = (RemoveBuddyData) data;
			CWUser cwUser = roobrooApp.getCWUser();
			// The buddy is only removed through CWUser here; the list itself is not changed in
			// this class.
			cwUser.removeUser(cwUser.getID(), buddyData.getBuddyName());
			break;
		default:
			break;
		}
	}

	@Override
	public void negativeButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {
	}

	@Override
	public void neutralButtonHandler(RoobrooAlertBoxType alertBox,
			ICallerData data) {		
		
	}
	/**
	 * We handle click event of buddy list's empty TextView in this method by passing it to HomeActivity.
	 */
	@Override
	public void onClick(View v) {
		homeActivity.onClick(v);
	}
}
