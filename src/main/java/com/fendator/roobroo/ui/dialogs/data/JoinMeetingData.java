/*
 * Carries one Meeting reference as ICallerData, set in the constructor and returned unchanged by
 * getMeetingObject.
 */
package com.fendator.roobroo.ui.dialogs.data;

import com.fendator.roobroo.interfaces.ICallerData;
import com.fendator.roobroo.meeting.Meeting;

public class JoinMeetingData implements ICallerData{
	
	private Meeting meetingRef=null;
	
	public JoinMeetingData(final Meeting meetingRef){
		this.meetingRef=meetingRef;
	}

	public Meeting getMeetingObject(){
		return this.meetingRef;
	}
}
