/*
 * Describes one meeting participant: index, login and display names, user type, whether audio,
 * video and sharing are available, and whether audio and video are on right now. Participants
 * compare, match and hash by login name, ignoring case, and print as the display name when one is
 * set.
 */
package com.fendator.roobroo.meeting;

import android.util.Log;

import com.fendator.roobroo.enums.MeetingUserType;

public class MeetingUser implements Comparable<MeetingUser>{	

	private short meetingIndex = -1;
	private String meetingUserName = null;
	private String displayUserName = null;
	private MeetingUserType meetingUserType = null;	
	/**
	 * -1 means not set. hasAudio and hasVideo accept 0 or 1, while hasShare accepts only 1.
	 */
	private byte mHasAudio = -1;
	private byte mHasVideo = -1;
	private byte mHasShare = -1;

	/**
	 * Volatile, so a change written on one thread is seen by readers on other threads.
	 */
	private volatile boolean isAudioOn = false;
	private volatile boolean isVideoOn = false;

	public MeetingUser(short index,String muserName,String userName,int mUserType,byte hasVideo,byte hasAudio,byte hasShare){
		this.meetingIndex = index;
		this.meetingUserName = muserName;
		this.displayUserName = userName;		
		// A type that fails to convert leaves meetingUserType null here, because the exception is
		// only logged.
		setMeetingUserType(mUserType);
		this.mHasAudio = hasAudio;
		this.mHasVideo = hasVideo;
		this.mHasShare = hasShare;
	}
	
	public boolean isAudioOn() {
		return isAudioOn;
	}

	public void setAudioOn(boolean isAudioOn) {
		this.isAudioOn = isAudioOn;
	}

	public boolean isVideoOn() {
		return isVideoOn;
	}

	public void setVideoOn(boolean isVideoOn) {
		this.isVideoOn = isVideoOn;
	}

	public boolean hasAudio() {
		return (mHasAudio==1 || mHasAudio==0);
	}

	public void setHasAudio(byte mHasAudio) {
		this.mHasAudio = mHasAudio;
	}

	public boolean hasVideo() {
		return (mHasVideo==1 || mHasVideo==0);
	}

	public void setHasVideo(byte mHasVideo) {
		this.mHasVideo = mHasVideo;
	}

	public boolean hasShare() {
		return mHasShare ==1;
	}

	public void setHasShare(byte mHasShare) {
		this.mHasShare = mHasShare;
	}

	public String getMeetingUserName() {
		return meetingUserName;
	}

	public void setMeetingUserName(String meetingUserName) {
		// Setters trim names, but the constructor stores them as given, so leading or trailing
		// spaces stay until a setter runs.
		this.meetingUserName = meetingUserName.trim();
	}

	public String getDisplayUserName() {
		return displayUserName;
	}

	public void setDisplayUserName(String userName) {
		this.displayUserName = userName.trim();
	}

	public short getMeetingIndex() {
		return this.meetingIndex;
	}

	public void setMeetingIndex(short s) {
		this.meetingIndex = s;
	}

	public MeetingUserType getMeetingUserType() {
		return meetingUserType;
	}

	public void setMeetingUserType(int meetingUserType) {
		try {
			this.meetingUserType = MeetingUserType.getMeetingUserType(meetingUserType);
		} catch (Exception e) {
			Log.e("MeetingUser ","setMeetingUserType "+meetingUserType+" "+e);
			e.printStackTrace();
		}

	}

	@Override
	public int compareTo(MeetingUser oldUser) {
		// Names are compared ignoring case, so "Ann" and "ann" sort together and also count as
		// equal.
		return this.meetingUserName.compareToIgnoreCase(oldUser.meetingUserName);
	}

	@Override
	public boolean equals(Object oldUser) {
		return this.meetingUserName.equalsIgnoreCase(((MeetingUser)oldUser).meetingUserName);
	}

	@Override
	public int hashCode() {				
		// Matches equals: the name alone, ignoring case.
		return meetingUserName.toLowerCase().hashCode();
	}

	@Override
	public String toString() {		
		// Falls back to the login name when no display name has been set.
		return (displayUserName==null)?meetingUserName:displayUserName;
	}

}
