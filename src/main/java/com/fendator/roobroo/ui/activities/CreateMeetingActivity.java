/*
 * Hosts a two-page meeting setup: a meeting form page and an add-invitees page in a ViewPager,
 * with action-bar tabs kept in step with the current page. Page changes, tab clicks and date and
 * time picker results are all forwarded to the form fragment held in
 * fragments[CREATE_MEETING_FRAG], which must exist before any of these callbacks run. The Meeting
 * object collects the ID and URLs passed to setMeetingCreateData, and the activity also relays the
 * ID to the form page.
 */
package com.fendator.roobroo.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.fendator.roobroo.R;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.ui.UIcomponents.ActionBar;
import com.fendator.roobroo.ui.fragmentAdapters.CreateMeetingFragmentPagerAdapter;
import com.fendator.roobroo.ui.fragments.AddInviteesFragment;
import com.fendator.roobroo.ui.fragments.CreateMeetingFragment;
import com.fendator.roobroo.ui.interfaces.IActionBar;

import java.util.Calendar;

public class CreateMeetingActivity extends RbrFragmentActivity implements IActionBar,
		ViewPager.OnPageChangeListener, TimePickerDialog.OnTimeSetListener,
		DatePickerDialog.OnDateSetListener {
	/**
	 * Dialog IDs passed to showDialog and switched on in onCreateDialog.
	 */
	public final static int DATE_DIALOG_ID = 1, TIME_DIALOG_ID = 2,
			EXP_DATE_DIALOG_ID = 3;

	private static String LOG_CAT = "CreateMeetingActivity";

	private ViewPager viewPager = null;

	private Fragment[] fragments = null;

	private ActionBar actionBar = null;

	/**
	 * Array indices into fragments, also treated as ViewPager page positions.
	 */
	private final byte CREATE_MEETING_FRAG = 0, ADD_INVITEE_FRAG = 1;

	private Meeting mCreateMeeting = new Meeting();

	private RelativeLayout actionBarLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dismiss the keyguard while this window is shown
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.create_meeting_with_fragment);

		viewPager = (ViewPager) findViewById(R.id.vwPagerVresteMrrtingWnd);
		// Needs viewPager already found, because it installs the adapter on it.
		instantiateFragments();

		viewPager.setOnPageChangeListener(this);

		actionBarLayout = (RelativeLayout) findViewById(R.id.createMeetingActionBar);
		actionBar = new ActionBar(this, actionBarLayout, this, true, -1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the meeting detail's receiver to null while this screen is not in the foreground.
		roobrooApp.getMeetingDetail().setMeetingReciever(null);
	}
	
	private void instantiateFragments() {
		fragments = new Fragment[2];

		fragments[CREATE_MEETING_FRAG] = Fragment.instantiate(this,
				CreateMeetingFragment.class.getName());

		fragments[ADD_INVITEE_FRAG] = Fragment.instantiate(this,
				AddInviteesFragment.class.getName());

		viewPager.setAdapter(new CreateMeetingFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
	}

	public void setMeetingCreateData(String meetingID, String hostURL,
			String participantUrl) {

		mCreateMeeting.setMeetingId(meetingID);
		mCreateMeeting.setHostUrl(hostURL);
		mCreateMeeting.setParticipantUrl(participantUrl);

		// fragments is null only before onCreate has built it.
		if (fragments != null)
			((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
					.meetingIDReceived(meetingID);
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int pos) {
		Log.e(LOG_CAT, " onPageSelected " + pos);
		switch (pos) {
		case CREATE_MEETING_FRAG:
			actionBar.setTabSelected(R.id.createMeetingFrag);
			break;

		case ADD_INVITEE_FRAG:
			// Moving to the invitees page is allowed only if the form's addInvitee() returns true;
			// otherwise the tab and the pager are forced back to the form page.
			if (!((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
					.addInvitee()) {
				actionBar.setTabSelected(R.id.createMeetingFrag);
				viewPager.setCurrentItem(CREATE_MEETING_FRAG);
			} else
				actionBar.setTabSelected(R.id.addInviteeFrag);
			break;
		}
	}

	public void selectNextTab() {
		viewPager.setCurrentItem(ADD_INVITEE_FRAG);
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG]).onTimeSet(
				view, hourOfDay, minute);
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
				.onScheduleDateSet(view, year, monthOfYear, dayOfMonth);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.e(LOG_CAT, " onCreateDialog  " + id);
		Dialog returnDialog = null;
		// Every dialog reads the form's scheduled calendar first, so the form fragment must be in
		// place before any dialog ID is shown.
		Calendar calendar = ((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
				.getSchedulDateTime();
		switch (id) {
		case DATE_DIALOG_ID:
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			Log.e(LOG_CAT, "Y=" + year + " M" + month + " D = " + day);
			// Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
			returnDialog = new DatePickerDialog(this, this, year, month, day);
			break;

		case TIME_DIALOG_ID:
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			// The false argument selects a 12-hour picker.
			returnDialog = new TimePickerDialog(this, this, hour, min, false);
			break;
		case EXP_DATE_DIALOG_ID:

			calendar = ((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
					.getSchedulDateTime();

			// The expiry picker ignores the schedule and defaults to tomorrow; adding one day on a
			// month's last day rolls over to day 1 of the next month.
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			Log.e(LOG_CAT, "ExpDate Y=" + year + " M" + month + " D = " + day);
			returnDialog = new DatePickerDialog(this, expDatePickerListener,
					year, month, day);
			break;
		}
		return returnDialog;
	}

	/**
	 * A separate listener keeps expiry picks apart from schedule picks, which arrive through the
	 * activity's own onDateSet and go to onScheduleDateSet.
	 */
	private DatePickerDialog.OnDateSetListener expDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			((CreateMeetingFragment) fragments[CREATE_MEETING_FRAG])
					.onExpiryDateSet(view, selectedYear, selectedMonth,
							selectedDay);

		}
	};

	public Meeting getCreateMeeting() {
		return mCreateMeeting;
	}

	/**
	 * Replaces the held Meeting, so later setMeetingCreateData calls write into the new object.
	 */
	public void setCreateMeeting(Meeting mCreateMeeting) {
		this.mCreateMeeting = mCreateMeeting;
	}

	/**
	 * Tab clicks only move the pager; the tab highlight and the invitee check happen in
	 * onPageSelected.
	 */
	public void onActionBarClicked(View v) {
		switch (v.getId()) {
		case R.id.createMeetingFrag:
			viewPager.setCurrentItem(CREATE_MEETING_FRAG);
			break;

		case R.id.addInviteeFrag:
			viewPager.setCurrentItem(ADD_INVITEE_FRAG);
			break;
		}

	}
}
