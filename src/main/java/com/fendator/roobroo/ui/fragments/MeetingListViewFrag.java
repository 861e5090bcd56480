/*
 * Shows the user's meetings from an adapter owned by the application's meeting details, and
 * carries out per-meeting actions (join, edit, invite, delete) through IMeetingListContainer.
 * ViewMeetingDialog is built with this fragment as its container. Tapping a row opens that dialog
 * for the meeting, and an ID passed to setMeetingIdToShow is shown in the same dialog on the next
 * onResume. Joining opens a CWUser session only when the application allows another one; otherwise
 * a confirmation alert carrying the meeting is shown. Tapping the empty-list view opens the
 * create-meeting screen, and onLogout releases the adapter, the dialog and the activity
 * references.
 */
package com.fendator.roobroo.ui.fragments;

import android.app.Activity;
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
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.RoobrooAlertBoxType;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.metting.interfaces.IMeetingListContainer;
import com.fendator.roobroo.ui.activities.CreateMeetingActivity;
import com.fendator.roobroo.ui.activities.HomeActivity;
import com.fendator.roobroo.ui.activities.InviteBuddyInMeetingActivity;
import com.fendator.roobroo.ui.activities.UpdateMeetingActivity;
import com.fendator.roobroo.ui.dialogs.RoobrooAlertDialog;
import com.fendator.roobroo.ui.dialogs.ViewMeetingDialog;
import com.fendator.roobroo.ui.dialogs.data.JoinMeetingData;
import com.fendator.roobroo.ui.listAdapters.MeetingListArrAdapter;
import com.fendator.roobroo.util.Constants;

public class MeetingListViewFrag extends ListFragment implements IMeetingListContainer,View.OnClickListener
{
	private RoobrooApp roobrooApp=null;
	private HomeActivity homeActivity=null;
	/**
	 * Request code for the invite screen, matched again in onActivityResult.
	 */
	private final int inviteCode=999;
	
	/**
	 * onListItemClick creates a new dialog on each tap, while onResume reuses any existing one.
	 */
	private ViewMeetingDialog viewMeetingDlg=null;
	
	private MeetingListArrAdapter meetingListAdapter=null;
	
	RelativeLayout mainLayout=null;
	
	/**
	 * Pending meeting to show; onResume consumes it and resets it to null, so it is shown only
	 * once.
	 */
	private String meetingIdFromNotification=null;
	
	private TextView meetingListEmptyView=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{		
		setHasOptionsMenu(true);
		mainLayout = (RelativeLayout)inflater.inflate(R.layout.meetinglist_fragment, container, false);
		return mainLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		Log.e("MeetingListViewFrag ", "MeetingListViewFrag onActivityCreated ");
		super.onActivityCreated(savedInstanceState);
		
		// android.R.id.empty is the view ListFragment shows while the adapter has no rows; here it
		// is also clickable so the user can create a meeting.
		meetingListEmptyView = (TextView)mainLayout.findViewById(android.R.id.empty);
		meetingListEmptyView.setOnClickListener(this);

		homeActivity=(HomeActivity)getActivity();
		roobrooApp=(RoobrooApp)homeActivity.getApplication();
		// The adapter belongs to the application and outlives this fragment; setActivity points it
		// at the current activity, and doCleanUp unsets it.
		meetingListAdapter=roobrooApp.getMeetingDetail().getMeetingListAdapter();
		// With notifyOnChange on, adding or removing rows through the adapter refreshes the list
		// without an explicit notifyDataSetChanged.
		meetingListAdapter.setNotifyOnChange(true);
		meetingListAdapter.setActivity(getActivity());
		
		setListAdapter(meetingListAdapter);
	}

	@Override
	public void onPause() 
	{	
		// The popup is dismissed before pausing so it does not stay open over a hidden screen.
		if(viewMeetingDlg!=null)
			viewMeetingDlg.dismisPopup();
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// onResume runs after onActivityCreated, so homeActivity and the adapter are set here; for
		// example, setMeetingIdToShow("42") followed by a resume shows the adapter's meeting 42
		// once and then clears the ID.
		if(meetingIdFromNotification!=null)
		{
			if(viewMeetingDlg==null)
				viewMeetingDlg=new ViewMeetingDialog(homeActivity,this);																																						
			
			viewMeetingDlg.showPopUp(meetingListAdapter.getMeeting(meetingIdFromNotification));
			meetingIdFromNotification=null;
		}		
	}

	public void setMeetingIdToShow(String mId)
	{
		meetingIdFromNotification=mId;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		viewMeetingDlg=new ViewMeetingDialog(homeActivity,this);																																						
		// The row position is used directly as the adapter index.
		viewMeetingDlg.showPopUp(meetingListAdapter.getItem(position));
	}
	
	/**
	 * Afterwards roobrooApp and homeActivity are null, so the join and delete actions need
	 * onActivityCreated to run again before they are used.
	 */
	private void doCleanUp()
	{
		homeActivity=null;
		roobrooApp=null;

		if(meetingListAdapter!=null)
		{
			meetingListAdapter.setActivity(null);
			// The shared adapter is emptied, so the next time the list is shown it starts with no
			// rows.
			meetingListAdapter.clear();
		}
		
		meetingListAdapter=null;
	
		if(viewMeetingDlg!=null)
		{
			viewMeetingDlg.destroy();
			viewMeetingDlg=null;
		}
	}
	
	@Override
	public void joinMeeting(Meeting meeting) 
	{
		CWUser cwUser = roobrooApp.getCWUser();
			
		// An expired meeting is only reported with a toast and is not joined.
		if(meeting.isExpired())
		{
			Toast.makeText(homeActivity, R.string.meetingExpiredMsg, Toast.LENGTH_LONG).show();
		}
		else
		{
			// When canHaveNewSession refuses, a yes/no alert is shown instead of joining, and
			// JoinMeetingData hands the meeting to the alert's handler.
			if(roobrooApp.canHaveNewSession())
			{
				// The meeting's creator joins with the host password and everyone else with the
				// participant password; the second argument is always an empty string.
				if(meeting.isSelfCreated()){
					cwUser.openSession(cwUser.getID(), "",meeting.getMeetingId(), meeting.getHostPassword());
				}
				else{
					cwUser.openSession(cwUser.getID(), "",meeting.getMeetingId(), meeting.getParticipantPassword());
				}
			}
			else
			{
				// The maximum session count from Constants is inserted into the message's format
				// string.
				String msg = String.format(
	                    getString(R.string.strMaxConcurrentSessionCountExceeded),
	                    Constants.MAX_ACTIVE_SESSIONS
	                );			
				
				(new RoobrooAlertDialog(
							getActivity(),
							RoobrooAlertBoxType.JOIN_MEETING_ALERT,
							new String[]{getString(R.string.strYes), getString(R.string.strNo)},
							R.drawable.ic_dialog_alert,
							getString(R.string.confirmationMsgTitle),
							msg,
							null,
							new JoinMeetingData(meeting)
				)).showDialog();
			}
		}

	}
	
	@Override
	public void editMeeting(Meeting meeting) 
	{			
		Intent updateMeetingIntent = new Intent(homeActivity,UpdateMeetingActivity.class);
		// Only the meeting ID is passed, under the extra key "meetingID".
		updateMeetingIntent.putExtra("meetingID", meeting.getMeetingId());
		startActivity(updateMeetingIntent);
	}
	
	@Override
	public void inviteToMeeting(Meeting meeting) 
	{
		Intent inviteUserIntent=new Intent(homeActivity,InviteBuddyInMeetingActivity.class);
		inviteUserIntent.putExtra("meetingID", meeting.getMeetingId());
		// The result comes back to onActivityResult under inviteCode.
		startActivityForResult(inviteUserIntent,inviteCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other request codes are ignored, and result codes other than OK and CANCELED show no
		// toast.
		if(requestCode==inviteCode)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				Toast.makeText(homeActivity, R.string.buddyInvitedSuccess, Toast.LENGTH_SHORT).show();
			}
			else if(resultCode==Activity.RESULT_CANCELED)
			{
				Toast.makeText(homeActivity, R.string.noBuddyInvited, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void deleteMeeting(Meeting meeting) 
	{
		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.deleteMeeting(cwUser.getID(), meeting.getMeetingId());
		// The toast is shown right after the delete call, whatever that call's outcome.
		Toast.makeText(homeActivity, R.string.meetingDeletedMsg, Toast.LENGTH_LONG).show();		
	}
	
	public void onLogout()
	{
		doCleanUp();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case android.R.id.empty:
				Intent createMeetingActivityIntent = new Intent(homeActivity,CreateMeetingActivity.class);
				startActivity(createMeetingActivityIntent);
				break;
	
			default:
				break;
		}
	}	
}
