/*
 * Loads the meeting named by the "meetingID" intent extra from the app's meeting store and fills
 * an edit form with it. The two calendars, mSchedulDateTime and mExpiryDate, hold the picked
 * values, and the date and time text fields only show formatted copies of them. Tapping a date or
 * time field goes through showDialog and onCreateDialog to a picker, whose callback updates the
 * matching calendar and text. The update button runs checkValidity, which must fill updatedMeeting
 * before sendMeetingData passes it to CWUser.updateMeeting; then the activity finishes.
 */
package com.fendator.roobroo.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendator.roobroo.R;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.Meeting;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class UpdateMeetingActivity extends RbrActivity implements
		TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener, View.OnClickListener {
	
	/**
	 * Tag for every log call in this activity.
	 */
	private static final String LOG_TAG = "UPDATE_MEETING";
	/**
	 * Passed to showDialog and switched on in onCreateDialog. Activity.showDialog calls
	 * onCreateDialog only the first time for an id and reuses that dialog afterwards, so a
	 * picker's starting values come from the calendars as they were when it was first opened.
	 */
	public static final int DATE_DIALOG_ID = 1, TIME_DIALOG_ID = 2, EXP_DATE_DIALOG_ID = 3 ;
	
	private EditText mMeetingIDTxt = null, mSubjectTxt = null, mHostPasswordText = null,
			mParticipantPwdText = null, mScheduleDateText = null,
			mScheduleTimeText = null, mExpiriDateText = null;
	private RadioButton mFreeMeeting  = null,mTownHallMeeting = null;
	private Button mDoneBtn = null;
	private Meeting meeting = null;
	private Meeting updatedMeeting = null;
	private TextView mMeetingTypeLabel = null;
	
	/**
	 * "hh" is the hour 1-12 and "aa" the AM/PM marker, so 13:05 shows as "01:05 PM".
	 */
	private SimpleDateFormat timeFormate = new SimpleDateFormat("hh:mm aa");
	/**
	 * Two-digit day, two-digit month and four-digit year, joined by dashes; used for both the
	 * schedule and the expiry dates.
	 */
	private SimpleDateFormat dateFormate = new SimpleDateFormat("dd-MM-yyyy");
	
	/**
	 * Starts as the current time and is overwritten from the loaded meeting in onCreate; the date
	 * and time pickers both edit this one calendar.
	 */
	private Calendar mSchedulDateTime =  Calendar.getInstance();
	private Calendar mExpiryDate = Calendar.getInstance();
	
	private String meetingID = null;
	
	/**
	 * Creates updatedMeeting once; every successful checkValidity overwrites its fields again.
	 */
	public UpdateMeetingActivity(){
		updatedMeeting = new Meeting();
		dateFormate.setTimeZone(TimeZone.getDefault());
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.update_meeting_activity);
        super.onCreate(savedInstanceState);
        setTitle(R.string.updateMeetingText);
        mMeetingIDTxt = (EditText)findViewById(R.id.meetingIDTxt);
        mSubjectTxt = (EditText)findViewById(R.id.subjectText);
        
        mHostPasswordText = (EditText)findViewById(R.id.hostPasswordtext);
        mParticipantPwdText = (EditText)findViewById(R.id.participatePasswordText);
    	
        mScheduleDateText = (EditText)findViewById(R.id.scheduleDateText);
        mScheduleTimeText = (EditText)findViewById(R.id.scheduleTimeText);
        mExpiriDateText = (EditText)findViewById(R.id.expiriDateText);
        mDoneBtn = (Button)findViewById(R.id.addInviteesBotton);
        mFreeMeeting = (RadioButton)findViewById(R.id.freeMeetingType);
        mTownHallMeeting = (RadioButton)findViewById(R.id.THMeetingType);
        mMeetingTypeLabel = (TextView)findViewById(R.id.meetingTypeLabel);
        mDoneBtn.setText(R.string.updateText);
        mDoneBtn.setOnClickListener(this);
        mScheduleDateText.setOnClickListener(this);
        mScheduleTimeText.setOnClickListener(this);
        mExpiriDateText.setOnClickListener(this);
        // The ID must match a stored meeting: meeting is dereferenced below without a null check,
        // so an unknown ID throws a NullPointerException when the calendars are seeded.
        meetingID = getIntent().getStringExtra("meetingID");
        meeting = roobrooApp.getMeetingDetail().getMeeting(meetingID); 
        
        // The radio state comes only from the user's town hall flag, not from the loaded meeting.
        // With the flag set, both types are offered and neither is checked, so checkValidity makes
        // the user pick one; without it, only free meeting is allowed and it is preselected.
        if(roobrooApp.getCWUser().isTownHallFlag()){
        	mFreeMeeting.setEnabled(true);
        	mTownHallMeeting.setEnabled(true);
            mFreeMeeting.setChecked(false);
            mTownHallMeeting.setChecked(false);
        }else{
            mFreeMeeting.setEnabled(true);
            mTownHallMeeting.setEnabled(false);
            mFreeMeeting.setChecked(true);
            mTownHallMeeting.setChecked(false);
        }        
        
        mSchedulDateTime.setTime(meeting.getScheduleDateTime());
        mExpiryDate.setTime(meeting.getExpiredDate());
        
        mMeetingIDTxt.setText(meetingID);
        mSubjectTxt.setText(meeting.getSubject());
        
        mHostPasswordText.setText(meeting.getHostPassword());
        mParticipantPwdText.setText(meeting.getParticipantPassword());
    	
        // The date and the time shown are both formatted from the same schedule calendar.
        mScheduleDateText.setText(dateFormate.format(mSchedulDateTime.getTime()));
        mScheduleTimeText.setText(timeFormate.format(mSchedulDateTime.getTime()));
        mExpiriDateText.setText(dateFormate.format(mExpiryDate.getTime()));
        Log.e(LOG_TAG, "TIME DATE : " + mScheduleTimeText.getText());
        
    }
    
	// the callback received when the user "sets" the date in the dialog
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Changes only the year, month and day, so an hour and minute picked earlier are kept;
		// monthOfYear is zero-based, as Calendar expects.
		mSchedulDateTime.set(year, monthOfYear, dayOfMonth);
		mScheduleDateText.setText(dateFormate.format(mSchedulDateTime.getTime()));
	}

	// the callback received when the user "sets" the time in the dialog
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		    // Only hour and minute change; seconds and milliseconds keep the values from the
		    // meeting's stored time.
		    mSchedulDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		    mSchedulDateTime.set(Calendar.MINUTE, minute);
			mScheduleTimeText.setText(timeFormate.format(mSchedulDateTime.getTime()));
		}
 
    @Override
    protected Dialog onCreateDialog(int id) {
    	Log.e(LOG_TAG, " onCreateDialog  " + id);
    	Dialog returnDialog = null;
        switch (id) {
        case DATE_DIALOG_ID:
    		int year = mSchedulDateTime.get(Calendar.YEAR);
    		int month = mSchedulDateTime.get(Calendar.MONTH);
    		int day = mSchedulDateTime.get(Calendar.DAY_OF_MONTH);
    		Log.e(LOG_TAG, "Y=" + year + " M" + month + " D = " + day);
    		// This activity is the listener, so the chosen date arrives in onDateSet and updates
    		// the schedule calendar.
    		returnDialog = new DatePickerDialog(this,this, year,month,day);
        	break;
        case TIME_DIALOG_ID:
    		int hour = mSchedulDateTime.get(Calendar.HOUR_OF_DAY);
    		int minute = mSchedulDateTime.get(Calendar.MINUTE);
    		// The false argument gives a 12-hour picker, which matches the AM/PM time format.
    		returnDialog = new TimePickerDialog(this,this,hour,minute,false);
            break;
        case EXP_DATE_DIALOG_ID:
    		year = mExpiryDate.get(Calendar.YEAR);
    		month = mExpiryDate.get(Calendar.MONTH);
    		day = mExpiryDate.get(Calendar.DAY_OF_MONTH);
    		Log.e(LOG_TAG, "ExpDate Y=" + year + " M" + month + " D = " + day);
    		// Uses its own listener so that picking an expiry date never touches the schedule
    		// calendar.
    		returnDialog = new DatePickerDialog(this,expDatePickerListener, year,month,day);
    	}
		// An id not handled above returns null.
		return returnDialog;
	} 
	
    /**
     * Sets the chosen day and pins the time to 23:59, so the meeting expires only at the end of
     * that day. For example, a meeting scheduled at 18:30 with an expiry on the same day gets
     * 23:59 that day, which passes the expiry check in checkValidity.
     */
    private android.app.DatePickerDialog.OnDateSetListener expDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
        					  int selectedMonth, int selectedDay) {
           mExpiryDate.set(Calendar.YEAR, year);
           mExpiryDate.set(Calendar.MONTH, selectedMonth);
           mExpiryDate.set(Calendar.DAY_OF_MONTH, selectedDay);
           mExpiryDate.set(Calendar.HOUR_OF_DAY, 23);
           mExpiryDate.set(Calendar.MINUTE, 59);
           mExpiriDateText.setText(dateFormate.format(mExpiryDate.getTime()));
        }
    };
    
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.scheduleDateText:
					showDialog(DATE_DIALOG_ID);
				break;
			case R.id.scheduleTimeText:
					showDialog(TIME_DIALOG_ID);
				break;
			case R.id.expiriDateText:
					showDialog(EXP_DATE_DIALOG_ID);
				break;
			// On invalid input, the activity stays open with the error shown. On valid input, the
			// finally block finishes the activity even when sending throws
			// UnsupportedEncodingException.
			case R.id.addInviteesBotton:
					if(checkValidity()){
						try {
							sendMeetingData();
						} catch (UnsupportedEncodingException e) {
							Log.e(LOG_TAG, "Error " + e);
						} finally{
							Log.e(LOG_TAG, "Finish called,.!!");
							finish();
						}
					}
			
				}
		}

    /**
     * Clears the errors left by an earlier attempt, then checks the fields in a fixed order and
     * stops at the first failure. Only when every check passes does it copy the form into
     * updatedMeeting and return true.
     */
    public  boolean checkValidity(){
    	boolean valid = false;
        mScheduleDateText.setError(null);
        mHostPasswordText.setError(null);
        mSubjectTxt.setError(null);
        mMeetingIDTxt.setError(null);
        mMeetingTypeLabel.setError(null);
        
        if (mSubjectTxt.getText().toString().length() == 0){
			mSubjectTxt.setError(getString(R.string.noSubjectErrMsg));
			mSubjectTxt.requestFocus();
        }else if(mHostPasswordText.getText().toString().length() == 0){
			mHostPasswordText.setError(getString(R.string.noHostPwdErrMsg));
			mHostPasswordText.requestFocus();
        }else if(mScheduleDateText.getText().toString().length() == 0){
			mScheduleDateText.setError(getString(R.string.noSchduleDateErrMsg));
        }else if(mExpiriDateText.getText().toString().length() == 0){
			mExpiriDateText.setError(getString(R.string.noExpDateErrMsg));
		}else if(!mFreeMeeting.isChecked() && !mTownHallMeeting.isChecked()){
			mMeetingTypeLabel.setError(getString(R.string.noMeetingTypeErrMsg));
		}else if(mExpiryDate.before(mSchedulDateTime)){
			mScheduleDateText.setError(getString(R.string.expDateConflictErrMsg));
		}else{
    			// The ID and both URLs come from the loaded meeting; the meeting ID text field is
    			// shown but never read back.
    			updatedMeeting.setMeetingId(meeting.getMeetingId());
    	        updatedMeeting.setSubject(mSubjectTxt.getText().toString());
    			updatedMeeting.setScheduleDateTime(mSchedulDateTime.getTime());
    			updatedMeeting.setExpiredDate(mExpiryDate.getTime());
    			updatedMeeting.setHostPassword(mHostPasswordText.getText().toString());
    			updatedMeeting.setParticipantPassword(mParticipantPwdText.getText().toString());
    			updatedMeeting.setHostPassword(mHostPasswordText.getText().toString());
    			updatedMeeting.setHostUrl(meeting.getHostUrl());
    			updatedMeeting.setParticipantUrl(meeting.getParticipantUrl());
    			
    			// The town hall flag follows the checked radio; town hall is applied last, so if
    			// both were checked it would win.
    			if(mFreeMeeting.isChecked()){
    				updatedMeeting.setTownHallMeeting(false);
    			}
    			if(mTownHallMeeting.isChecked()){
    				updatedMeeting.setTownHallMeeting(true);
    			}

                updatedMeeting.setActive(true);
                // This copy of the loaded meeting's active state is the value that is kept.
                updatedMeeting.setActive(meeting.isActive()); 
    			valid = true;
			}
        return valid;
    }

    /**
     * Sends the user's ID, the updated meeting and the participant password from the loaded
     * meeting. It must run after checkValidity returns true, or updatedMeeting holds stale or
     * empty fields.
     */
    public void sendMeetingData() throws UnsupportedEncodingException{
    	CWUser cwUser = roobrooApp.getCWUser();
        
    	cwUser.updateMeeting(cwUser.getID(),updatedMeeting,meeting.getParticipantPassword());
        
    }
}
