/*
 * Keeps the meeting participant list in a MeetingUsersArrAdapter over a LinkedList and stores the
 * meeting subject. Participants are added and removed by user name through the adapter, and
 * redraws are posted to the UI thread. The local participant goes to the current Session instead
 * of the list. The app receives this instance at the end of construction, after the adapter
 * exists.
 */
package com.fendator.roobroo.ui.interfaces;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.ui.listAdapters.MeetingUsersArrAdapter;

import java.util.LinkedList;
import java.util.List;

public class MeetingUI {

	private RoobrooApp roobrooApp = null;
	private MeetingUsersArrAdapter meetingUserArrAdapter = null;
	private List<MeetingUser> mUserList = null;
	private String meetingSubject = null;

    public MeetingUI(RoobrooApp roobrooApp) {
		mUserList = new LinkedList<MeetingUser>();
		this.roobrooApp = roobrooApp;
		meetingUserArrAdapter = new MeetingUsersArrAdapter(this.roobrooApp,
				R.layout.meeting_user_row_layout, R.id.mUserName, mUserList);
		this.roobrooApp.setMeetingUI(this);
	}

	public MeetingUsersArrAdapter getMeetingUserArrAdapter() {
		return meetingUserArrAdapter;
	}

	int getMeetingUserCount() {
		return meetingUserArrAdapter.getCount();
	}

	public void reDrawMeetingUser() {
		meetingUserArrAdapter.notifyDataSetChangedOnUiThread();
	}

	public void removeUser(String userName) {
		meetingUserArrAdapter.removeMeetingUser(userName);
	}

	public void setMeetingSubject(String subject) {
		meetingSubject = subject;
	}

	public String getMeetingSubject() {
		return meetingSubject;
	}

	void resetControlFlag() {

	}

	public void setUser(MeetingUser meetingUser) {
		meetingUserArrAdapter.addMeetingUser(meetingUser);
	}

	public void setSelfMeetingUser(MeetingUser meetingUser) {
        // Needs a current Session; the local user never enters the adapter's list.
        roobrooApp.getSession().setSelfMeetingUser(meetingUser);
	}

}
