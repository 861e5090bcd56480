/*
 * Holds the values for a session invite request as ICallerData: the caller buddy name, a subject,
 * a byte buffer with a separate length, and an eligibility flag. All are set in the constructor,
 * and each can be replaced through its own setter.
 */
package com.fendator.roobroo.ui.dialogs.data;

import com.fendator.roobroo.interfaces.ICallerData;

/**
 * This class contains data required to display session Invite request
 * 
 */
public class SessionInviteData implements ICallerData{

	private String callerBuddyName = null;
	private String subject = null;
	private byte[] data = null;
	/**
	 * Stored apart from data and never checked against data.length, so setData and setLength each
	 * change one value without the other.
	 */
	private int length = 0;
	private boolean isEligible = false;
	
	public SessionInviteData(String callerBuddyName,String subject, byte[] data,int length,boolean isEligible){
		this.callerBuddyName = callerBuddyName;
		this.subject = subject;
		this.data = data;
		this.length = length;
		this.isEligible = isEligible;
	}

	public String getCallerBuddyName() {
		return callerBuddyName;
	}

	public void setCallerBuddyName(String callerBuddyName) {
		this.callerBuddyName = callerBuddyName;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isEligible() {
		return isEligible;
	}

	public void setEligible(boolean isEligible) {
		this.isEligible = isEligible;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
