/*
 * Keeps the meeting list behind a list adapter, relays meeting updates to it, and forwards newly
 * created meeting data to a registered receiver. The constructor registers this instance with the
 * app. Lookups, adds and removals all go through the adapter, which is built over the same list.
 */
package com.fendator.roobroo.meeting;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.metting.interfaces.IMeetingReciever;
import com.fendator.roobroo.ui.listAdapters.MeetingListArrAdapter;

import java.util.LinkedList;
import java.util.List;

public class MeetingDetail {

	private RoobrooApp roobrooApp = null;

	private MeetingListArrAdapter meetingListArrAdapter = null;
	private List<Meeting> meetingList = null;

	private IMeetingReciever iMeetingReciever = null;

	public MeetingDetail(RoobrooApp mainApp){
		this.roobrooApp = mainApp;
		this.roobrooApp.setMeetingDetail(this);

		meetingList = new LinkedList<Meeting>();		
		// The adapter wraps meetingList itself, so the list and the adapter share one set of
		// meetings.
		meetingListArrAdapter = new MeetingListArrAdapter(roobrooApp, R.layout.meetinglist_row_layout, R.id.meetingSubject, meetingList);
	}

	/**
	 * Unknown ids are ignored. Otherwise the count is set on the adapter's meeting, and the
	 * adapter is asked to update it.
	 */
	void updateOnlineUserCount(String mID, int userCount) {
		Meeting m = meetingListArrAdapter.getMeeting(mID);
		if (m != null) {
			m.setOnlineUserCount(userCount);
			this.meetingListArrAdapter.updateMeeting(m);
		}
	}

	void deleteMeeting(String mID) {
		this.meetingListArrAdapter.removeMeeting(mID);		
	}

	void setMeetingCreateData(String mId, String hostUrl,String pUrl) {
		// With no receiver registered, the data is dropped.
		if(this.iMeetingReciever!=null)
			this.iMeetingReciever.setMeetingCreateData(mId, hostUrl, pUrl);
	}

	void setMeeting(String mID, Meeting m) {
		this.meetingListArrAdapter.addMeeting(m);	
	}

	void setHistory(Meeting m) {
	}

	public Meeting getMeeting(String meetingId){
		return this.meetingListArrAdapter.getMeeting(meetingId);
	}

	public MeetingListArrAdapter getMeetingListAdapter(){
		return this.meetingListArrAdapter;
	}

	public void setMeetingReciever(IMeetingReciever iMeetingReciever){
		this.iMeetingReciever = iMeetingReciever;
	}
	
}
