/*
 * Popup showing a meeting's id, host, type, subject, scheduled time and expiry time, with join,
 * edit, invite and delete actions forwarded to the IMeetingListContainer. showPopUp shows the
 * dialog, sets which buttons are enabled, fills the text views, and records the meeting for the
 * next click. Both times are formatted by a single formatter built in the constructor.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.metting.interfaces.IMeetingListContainer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ViewMeetingDialog extends Dialog implements View.OnClickListener{

	private String LOG_TAG = "MeetingListPopup";
	
	private IMeetingListContainer parent 						= null;
	private Meeting currMeeting 								= null;
	
	private TextView mId 										= null;
	private TextView mOwner 									= null;
	private TextView mType 										= null;
	private TextView mSubject 									= null;
	private TextView mScheduledDateTime 						= null;
	private TextView mExpiryDateTime 							= null;
	
	private Button joinMeetingBtn 								= null;
	private Button editMeetingBtn 								= null;
	private Button inviteMeetingBtn 							= null;
	private Button deleteMeetingBtn 							= null;
	private SimpleDateFormat dateFormatter						= null;
	
	public ViewMeetingDialog(Context context,IMeetingListContainer listContainer) 
	{
		super(context, R.style.RoobrooDialogTheme);
		parent = listContainer;
		// The pattern gives a two-digit day and month, a four-digit year, and a 24-hour time, with
		// dots as separators in both the date and the time.
		dateFormatter = new SimpleDateFormat ("dd.MM.yyyy HH.mm");
		// Times follow the default zone in effect when the dialog is constructed.
		dateFormatter.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Called when the dialog is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.popup_meeting_click);
		
		mId =(TextView) findViewById(R.id.popupMeetingIdTxt);
		mOwner = (TextView) findViewById(R.id.popupMeetingOwnerTxt);
		mType = (TextView) findViewById(R.id.popupMeetingTypeTxt);
		mSubject = (TextView)findViewById(R.id.popupMeetingSubjectTxt);
		mScheduledDateTime = (TextView)findViewById(R.id.popupMeetingScheduledDateTxt);
		mExpiryDateTime = (TextView)findViewById(R.id.popupMeetingExpiryDateTxt);
		
		joinMeetingBtn = (Button) findViewById(R.id.joinMeetingPopUpBtn);
		editMeetingBtn = (Button) findViewById(R.id.editMeetingPopUpBtn);
		inviteMeetingBtn = (Button) findViewById(R.id.inviteMeetingPopUpBtn);
		deleteMeetingBtn = (Button) findViewById(R.id.deleteMeetingPopUpBtn);
		
		joinMeetingBtn.setOnClickListener(this);
		editMeetingBtn.setOnClickListener(this);
		inviteMeetingBtn.setOnClickListener(this);
		deleteMeetingBtn.setOnClickListener(this);
		
		this.setCanceledOnTouchOutside(true);
		Log.i(LOG_TAG, "Inside onCreate of ViewMeetingDialog");
	}

	public void showPopUp(Meeting meeting)
	{
		// The dialog is shown first so that onCreate has created the views before they are filled.
		show();
		
		// An expired meeting disables join, edit and invite. An active meeting enables join, and
		// enables edit and invite only if it is self-created. Delete is never disabled here.
		if(meeting.isExpired()){
			joinMeetingBtn.setEnabled(false);
			editMeetingBtn.setEnabled(false);
			inviteMeetingBtn.setEnabled(false);
		}else{
			joinMeetingBtn.setEnabled(true);
			if(!meeting.isSelfCreated()){
				editMeetingBtn.setEnabled(false);
				inviteMeetingBtn.setEnabled(false);
			}else{
				editMeetingBtn.setEnabled(true);
				inviteMeetingBtn.setEnabled(true);
			}
		}
	
		// The numeric meeting id is converted to text, so setText does not treat it as a resource
		// id.
		mId.setText(String.valueOf(meeting.getMeetingId()));
		mOwner.setText(meeting.getHostName());
		if(meeting.isTownHallMeeting())
		{
			mType.setText(R.string.strTownhallMeeting);
		}
		else
		{
			mType.setText(R.string.freeMeeting);
		}
		mSubject.setText(meeting.getSubject());
		mScheduledDateTime.setText(dateFormatter.format(meeting.getScheduleDateTime()));
		mExpiryDateTime.setText(dateFormatter.format(meeting.getExpiredDate()));
		currMeeting = meeting;
	}
	
	
	/**
	 * Dismisses only while showing, so a call on a hidden popup does nothing.
	 */
	public void dismisPopup()
	{
		if(this.isShowing())
			dismiss();
	}
	
	/**
	 * Clears the text views and the join, edit and delete buttons; showPopUp uses them, so it must
	 * not run after this.
	 */
	public void destroy(){
	
		mId = null;
		mOwner = null;
		mType = null;
		mSubject = null;
		mScheduledDateTime = null;
		mExpiryDateTime = null;
		
		joinMeetingBtn = null;
		editMeetingBtn = null;	
		deleteMeetingBtn = null;
		
	}
	
	@Override
	public void onClick(View v) 
	{
		// Closes the popup before forwarding, then routes the meeting from the last showPopUp to
		// the container action for the pressed button.
		dismiss();
		switch (v.getId()) 
		{
			case R.id.joinMeetingPopUpBtn:{
					parent.joinMeeting(currMeeting);
				}break;
			case R.id.editMeetingPopUpBtn:{
					parent.editMeeting(currMeeting);
				}break;
			case R.id.inviteMeetingPopUpBtn:{
					parent.inviteToMeeting(currMeeting);
				}break;
			case R.id.deleteMeetingPopUpBtn:{
					parent.deleteMeeting(currMeeting);
				}break;
		}
	}
}
