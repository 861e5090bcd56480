/*
 * Collects the fields of a new meeting and fills in a default schedule and expiry. When the
 * add-invitees button is pressed, it validates the form and copies it into the activity's Meeting
 * before moving to the next tab. On resume it registers as the meeting receiver and asks the user
 * object for a new meeting ID. setMeetingCreateData stores the returned ID and URLs in the Meeting
 * and posts a message so handleMessage puts the ID into the form. The public picker callbacks
 * update two Calendar fields, which addInvitee later compares and stores.
 */
package com.fendator.roobroo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.metting.interfaces.IMeetingReciever;
import com.fendator.roobroo.ui.activities.CreateMeetingActivity;
import com.fendator.roobroo.util.MessageProcessor;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateMeetingFragment extends Fragment implements
		View.OnClickListener, IMeetingReciever ,IMessageHandler {

	private EditText mMeetingIDTxt = null;
	private EditText mSubjectTxt = null;
	private EditText mHostPasswordText = null;
	private EditText mParticipantPwdText = null;
	private EditText mScheduleDateText = null;
	private EditText mScheduleTimeText = null;
	private EditText mExpiriDateText = null;
	private RadioButton mFreeMeeting = null;
	private RadioButton mTownHallMeeting = null;
	private Button mAddInviteeButton = null;
	private ScrollView mainLayout = null;
	private TextView mMeetingTypeLabel = null;
	/**
	 * hh gives hours 1-12, so half past noon is shown as "12:30 PM".
	 */
	private Format timeFormate = new SimpleDateFormat("hh:mm aa");
	/**
	 * Day and month always take two digits, so the fifth of March shows as "05-03-" followed by
	 * the year.
	 */
	private Format dateFormate = new SimpleDateFormat("dd-MM-yyyy");
	private RoobrooApp roobrooApp = null;
	/**
	 * Starts at the moment the fragment object is built, seconds included. Only the picker
	 * callbacks change it afterwards, and getSchedulDateTime exposes this same object.
	 */
	private Calendar mSchedulDateTime = Calendar.getInstance();
	private Calendar mExpiryDate  = Calendar.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (ScrollView) inflater.inflate(
				R.layout.create_meeting_fragment, container, false);
		roobrooApp = (RoobrooApp)getActivity().getApplication();
		mMeetingIDTxt = (EditText) mainLayout.findViewById(R.id.meetingIDTxt);
		mSubjectTxt = (EditText) mainLayout.findViewById(R.id.subjectText);
		mHostPasswordText = (EditText) mainLayout
				.findViewById(R.id.hostPasswordtext);
		mParticipantPwdText = (EditText) mainLayout
				.findViewById(R.id.participatePasswordText);
		mScheduleDateText = (EditText) mainLayout
				.findViewById(R.id.scheduleDateText);
		mScheduleTimeText = (EditText) mainLayout
				.findViewById(R.id.scheduleTimeText);
		mExpiriDateText = (EditText) mainLayout
				.findViewById(R.id.expiriDateText);
		mAddInviteeButton = (Button) mainLayout
				.findViewById(R.id.addInviteesBotton);
		mFreeMeeting = (RadioButton) mainLayout.findViewById(R.id.freeMeetingType);
		mTownHallMeeting = (RadioButton)mainLayout.findViewById(R.id.THMeetingType);
		mMeetingTypeLabel = (TextView)mainLayout.findViewById(R.id.meetingTypeLabel);
		mAddInviteeButton.setOnClickListener(this);
		mScheduleDateText.setOnClickListener(this);
		mScheduleTimeText.setOnClickListener(this);
		mExpiriDateText.setOnClickListener(this);
		
		//Schedule defaults to now; expiry defaults to the end of the next day.
		mScheduleDateText.setText(dateFormate.format(mSchedulDateTime.getTime()));
		mScheduleTimeText.setText(timeFormate.format(mSchedulDateTime.getTime()));
		mExpiryDate.add(Calendar.DATE, +1); //Next date will be Expiry date by default.
		// Only hour and minute are pinned to 23:59. Seconds and milliseconds keep the values taken
		// when the field was created.
		mExpiryDate.set(Calendar.HOUR_OF_DAY, 23);
		mExpiryDate.set(Calendar.MINUTE, 59);
		mExpiriDateText.setText(dateFormate.format(mExpiryDate.getTime()));
		
		
		//Town hall meetings are only offered to users with the town hall flag;
		//everyone else gets a free meeting preselected.
		if(roobrooApp.getCWUser().isTownHallFlag())
		{
			// With the flag, both radios are enabled and neither is checked, so the user must
			// choose one. Otherwise addInvitee reports the missing meeting type.
			mFreeMeeting.setEnabled(true);	
			mTownHallMeeting.setEnabled(true);
			mFreeMeeting.setChecked(false);		
			mTownHallMeeting.setChecked(false);
		}
		else
		{
			mFreeMeeting.setEnabled(true);	
			mTownHallMeeting.setEnabled(false);
			mFreeMeeting.setChecked(true);		
			mTownHallMeeting.setChecked(false);	
		}

		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		//set this listener for recieving Meeting id from CWServer.
		roobrooApp.getMeetingDetail().setMeetingReciever(this);
		//calling for new meetingID.
		CWUser cwUser = roobrooApp.getCWUser();
		// The answer is handled by setMeetingCreateData on this fragment, which is the receiver
		// registered just above.
		cwUser.requestNewMeetingID(cwUser.getID());
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here stops meeting replies from reaching a paused fragment.
		roobrooApp.getMeetingDetail().setMeetingReciever(null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.scheduleDateText:
			// The activity owns the pickers and builds each dialog from its id.
			getActivity().showDialog(CreateMeetingActivity.DATE_DIALOG_ID);
			break;

		case R.id.scheduleTimeText:
			getActivity().showDialog(CreateMeetingActivity.TIME_DIALOG_ID);
			break;

		case R.id.expiriDateText:
			getActivity().showDialog(CreateMeetingActivity.EXP_DATE_DIALOG_ID);
			break;

		case R.id.addInviteesBotton:

			/* Store meeting data before moving to the invitee page */
			if (addInvitee())
				((CreateMeetingActivity) getActivity()).selectNextTab();
			break;
		}
	}

	/**
	 * Clears old errors, then checks the fields in a fixed order and reports only the first
	 * failure; the text fields among them also take focus. It returns true only when every check
	 * passes, and only then writes the form into the Meeting. If the view was never created
	 * (mScheduleDateText is null), it returns true without storing anything.
	 */
	public boolean addInvitee() {
		boolean isSuccess = true;

		if (mScheduleDateText != null) {
			mScheduleDateText.setError(null);
			mHostPasswordText.setError(null);
			mSubjectTxt.setError(null);
			mMeetingIDTxt.setError(null);
			mMeetingTypeLabel.setError(null);
			/* Validating the CreatingMeeting fields */
			if (mMeetingIDTxt.getText().toString().length() == 0) {
				mMeetingIDTxt.setError(getString(R.string.noMettingIDErrMsg));
				mMeetingIDTxt.requestFocus();
				isSuccess = false;
			} else if (mSubjectTxt.getText().toString().length() == 0) {
				mSubjectTxt.setError(getString(R.string.noSubjectErrMsg));
				mSubjectTxt.requestFocus();
				isSuccess = false;
			} else if (mHostPasswordText.getText().toString().length() == 0) {
				mHostPasswordText.setError(getString(R.string.noHostPwdErrMsg));
				mHostPasswordText.requestFocus();
				isSuccess = false;
			} 
			else if (mScheduleDateText.getText().toString().length() == 0) {
				mScheduleDateText.setError(getString(R.string.noSchduleDateErrMsg));
				isSuccess = false;
			} 
			else if (mExpiriDateText.getText().toString().length() == 0) {
				mExpiriDateText.setError(getString(R.string.noExpDateErrMsg));
				isSuccess = false;
			} 
			else if((!mFreeMeeting.isChecked() && !mTownHallMeeting.isChecked()))
			{
				mMeetingTypeLabel.setError(getString(R.string.noMeetingTypeErrMsg));
				isSuccess = false;
			}
			else if(mExpiryDate.before(mSchedulDateTime))
			{
				mScheduleDateText.setError(getString(R.string.expDateConflictErrMsg));
				isSuccess = false;
			}
			else {
				Meeting meeting = ((CreateMeetingActivity)getActivity()).getCreateMeeting();
				meeting.setSubject(mSubjectTxt.getText().toString());
				meeting.setScheduleDateTime(mSchedulDateTime.getTime());
				meeting.setExpiredDate(mExpiryDate.getTime());
				meeting.setHostPassword(mHostPasswordText.getText().toString());
				meeting.setParticipantPassword(mParticipantPwdText.getText().toString());
				// The town hall flag follows whichever radio is checked. If both were checked, the
				// second test runs last and wins.
				if(mFreeMeeting.isChecked())
				{
					meeting.setTownHallMeeting(false);
				}
				if(mTownHallMeeting.isChecked())
				{
					meeting.setTownHallMeeting(true);
				}
				
				meeting.setActive(true);
			}
		}
		return isSuccess;
	}


	/**
	 * Changes only the hour and minute, so a date picked earlier is kept.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mSchedulDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mSchedulDateTime.set(Calendar.MINUTE, minute);
		mScheduleTimeText.setText(timeFormate.format(mSchedulDateTime.getTime()));
	}

	public void onScheduleDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// This three-field set keeps the time of day already chosen. monthOfYear is zero-based, as
		// in Calendar, so 0 is January and formats as "01".
		mSchedulDateTime.set(year, monthOfYear, dayOfMonth);
		mScheduleDateText.setText(dateFormate.format(mSchedulDateTime.getTime()));
	}

	/**
	 * Whatever day is picked, the expiry is set to 23:59 of that day, matching the default set up
	 * in onCreateView.
	 */
	public void onExpiryDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mExpiryDate.set(Calendar.YEAR, year);
		mExpiryDate.set(Calendar.MONTH, monthOfYear);
		mExpiryDate.set(Calendar.DATE, dayOfMonth);
		mExpiryDate.set(Calendar.HOUR_OF_DAY, 23);
		mExpiryDate.set(Calendar.MINUTE, 59);
		mExpiriDateText.setText(dateFormate.format(mExpiryDate.getTime()));
	}
	
	public void meetingIDReceived(String roobrooID) {
	
		// The ID reaches the text field through the processor's postMessage and handleMessage, not
		// by setting it directly here.
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(getActivity(), this);
		Message msg = messageProcessor.getMessage();
		msg.string = roobrooID;
		messageProcessor.postMessage();
	}

	public Calendar getSchedulDateTime() {
		return mSchedulDateTime;
	}

	@Override
	public void setMeetingCreateData(String meetingID, String hostUrl,
			String participantUrl) {
		// Reads the activity's Meeting, fills in the server's ID and URLs, and hands it back
		// before showing the ID.
		Meeting mMeeting = ((CreateMeetingActivity)getActivity()).getCreateMeeting();
		mMeeting.setMeetingId(meetingID);
		mMeeting.setHostUrl(hostUrl);
		mMeeting.setParticipantUrl(participantUrl);
		((CreateMeetingActivity)getActivity()).setCreateMeeting(mMeeting);
		meetingIDReceived(meetingID);
		
	}

	@Override
	public void handleMessage(Message message) {
		// message.string holds the meeting ID that meetingIDReceived put there.
		mMeetingIDTxt.setText(message.string);
	}
}
