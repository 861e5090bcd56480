/*
 * Holds one meeting's details for the meeting list, with helpers that parse the server's date
 * strings and format dates for the server. Equality and hashing use the meeting id alone.
 * compareTo orders a list with expired meetings last, self-created ones first and the rest by
 * subject, ignoring case.
 */
package com.fendator.roobroo.meeting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Meeting implements Comparable<Meeting> {

	/**
	 * Null until setAllDate runs. After that it keeps the last pattern that method set, which is
	 * the 12-hour schedule pattern.
	 */
	private SimpleDateFormat m_convertFromServerTime = null;
	/**
	 * Formats day, month, year, hour on the 1-to-24 clock (kk) and minute with no separators, in
	 * GMT rather than the device's zone.
	 */
	private SimpleDateFormat m_convertToServerTime = null;
	
	private String hostName;
	private String mId;
	private String subject;
	private Date createdDate;
	private Date scheduleDateTime;
	private Date expiredDate;
	private String participantUrl;
	private String hostUrl;
	private String hostPassword;
	private String participantPassword;
	private boolean isPasswordProteted;
	private boolean isActive;
	private boolean isSelfCreated;
	private boolean isExpired;
	private boolean isTownHallMeeting;
	private int onlineUserCount = 0;
	private int wbState = 2;
	private int videoState = 1;
	private int textState = 1;
	private int pollState = 1;	
	
	public Meeting() {
		m_convertToServerTime = new SimpleDateFormat("ddMMyyykkmm",Locale.getDefault());
   		m_convertToServerTime.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getMeetingId() {
		return mId;
	}

	public void setMeetingId(String mid) {
		this.mId = mid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getScheduleDateTime() {
		return scheduleDateTime;
	}

	public void setScheduleDateTime(Date scheduleDateTime) {
		this.scheduleDateTime = scheduleDateTime;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getParticipantUrl() {
		return participantUrl;
	}

	public void setParticipantUrl(String participantUrl) {
		this.participantUrl = participantUrl;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getHostPassword() {
		return hostPassword;
	}

	public void setHostPassword(String hostPassword) {
		this.hostPassword = hostPassword;
	}

	public String getParticipantPassword() {
		return participantPassword;
	}

	public void setParticipantPassword(String participantPassword) {
		this.participantPassword = participantPassword;
	}

	public boolean isPasswordProteted() {
		return isPasswordProteted;
	}

	public void setPasswordProteted(boolean isPasswordProteted) {
		this.isPasswordProteted = isPasswordProteted;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isSelfCreated() {
		return isSelfCreated;
	}

	public void setSelfCreated(boolean isSelfCreated) {
		this.isSelfCreated = isSelfCreated;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public boolean isTownHallMeeting() {
		return isTownHallMeeting;
	}

	public void setTownHallMeeting(boolean isTownHallMeeting) {
		this.isTownHallMeeting = isTownHallMeeting;
	}

	public int getOnlineUserCount() {
		return onlineUserCount;
	}

	public void setOnlineUserCount(int onlineUserCount) {
		this.onlineUserCount = onlineUserCount;
	}

	public int getWbState() {
		return wbState;
	}

	public void setWbState(int wbState) {
		this.wbState = wbState;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public int getTextState() {
		return textState;
	}

	public void setTextState(int textState) {
		this.textState = textState;
	}
	
	public int getPollState() {
		return pollState;
	}

	public void setPollState(int pollState) {
		this.pollState = pollState;
	}
	
	public void setAllDate(String createD, String expiredD,String sheduleD) {		
		try {			
			// The created and expired strings are dates only, in dd-MM-yyyy form. The schedule
			// string adds a 12-hour time and an AM/PM marker.
			m_convertFromServerTime = new SimpleDateFormat("dd-MM-yyyy");
			this.createdDate =  m_convertFromServerTime.parse(createD);
			this.expiredDate = m_convertFromServerTime.parse(expiredD);
			// No locale is given, so the AM/PM marker has to match the device's default locale.
			m_convertFromServerTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
			this.scheduleDateTime = m_convertFromServerTime.parse(sheduleD);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}

	public String convertToServerTime(Date input) {
		// Because the output is in GMT, the hour and even the day can differ from the local clock
		// time of the same instant.
		return m_convertToServerTime.format(input);
	}

	public Date convertFromServerTime(String input) {
		Date output = null;
		try {
			// Returns null if the text doesn't match the pattern that setAllDate left in place.
			output = m_convertFromServerTime.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return output;
	}	

	@Override
	public String toString() {
		// Gives the subject followed by one letter for each set flag, each padded with spaces; an
		// active, password-protected meeting named Weekly gives "Weekly A  P ".
		StringBuffer retBuf = new StringBuffer(this.subject);
		if(this.isSelfCreated){
			retBuf.append(" M ");
		}
		if(this.isActive){
			retBuf.append(" A ");
		}
		if(this.isExpired){
			retBuf.append(" E ");
		}
		if(this.isPasswordProteted){
			retBuf.append(" P ");
		}
		if(this.isTownHallMeeting){
			retBuf.append(" T ");
		}
		return retBuf.toString();
	}

	@Override
	public boolean equals(Object meeting2) {
		// Two meetings whose ids are both null count as equal.
		String otherId = ((Meeting)meeting2).mId;
		return (this.mId == null) ? (otherId == null) : this.mId.equals(otherId);
	}	

	@Override
	public int hashCode() {				
		// mId alone, as in equals; it must be set.
		return mId.hashCode();
	}


	/**
	 * Compare two meeting objects to determine which one it greater than the other. For sorting in meeting list.
	 * [Expired meetings are always in last]
	 * [Hosted meetings are always in first]
	 * Other meeting will be arranged in alphabetical order
	 */
	@Override
	public int compareTo(Meeting meeting2) {

		// Expiry decides first: an expired meeting sorts after any unexpired one, and two expired
		// ones go by subject whoever created them.
		if (this.isExpired && !meeting2.isExpired) {
			return 1;
		} else if (!this.isExpired && meeting2.isExpired) {
			return -1;
		} else if (this.isExpired && meeting2.isExpired) {
			return this.subject.compareToIgnoreCase(meeting2.subject);
		} else if (this.isSelfCreated && meeting2.isSelfCreated) {
			return this.subject.compareToIgnoreCase(meeting2.subject);
		} else if (this.isSelfCreated && !meeting2.isSelfCreated) {
			return -1;
		} else if (!this.isSelfCreated && meeting2.isSelfCreated) {
			return 1;
		} else if (!this.isSelfCreated && !meeting2.isSelfCreated) {
			return this.subject.compareToIgnoreCase(meeting2.subject);
		} else {
			return 0;
		}	
	}	

}
