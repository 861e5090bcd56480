/*
 * Holds one contact's profile and presence, built either from a parsed string array or from just a
 * name and group. The byte state drives three things together: the offline flag (state 0 means
 * offline), the status suffix in toString, and sort order in compareTo, where buddies with a
 * higher state come first. getDisplayName prefers a non-empty alias over the user name and marks
 * invited buddies, and an open chat window can be attached so other code can reach it through the
 * buddy.
 */
package com.fendator.roobroo.commons;

import com.fendator.roobroo.ui.activities.ChatActivity;

public class Buddy implements Comparable<Buddy> {

	private String userName = null;

	private String customMessage = null;

	private String emailId = null;

	private String groupName = null;

	private String aliasName = null;

	private long imageId = 0;

	private byte type = 0;

	private byte state = 0;

	private boolean isOffline = false;

	private boolean isInvited = false;

	private ChatActivity chatWindowRef = null;

	/**
	 * Array slots are read by position: 0 user name, 1 custom message, 2 email, 3 group, 4 alias
	 * only when the array has six entries, and the last entry is always taken as the image id. So
	 * a five-entry array reads its image id from slot 4 and leaves the alias null.
	 */
	public Buddy(byte state, byte type, String[] buddyString) {
		super();
		assert buddyString == null || (buddyString.length != 6 || buddyString.length != 5) : "Bad String Array inside Buddy constructor";
		this.type = type;
		this.state = state;
		this.userName = buddyString[0];
		this.customMessage = buddyString[1];
		if (this.customMessage != null && this.customMessage.length() > 0) {
			this.customMessage = this.customMessage.concat(" ");
		}
		this.emailId = buddyString[2];
		this.groupName = buddyString[3];
		if (buddyString.length == 6) {
			this.aliasName = buddyString[4];
		}
		// A non-numeric image id falls back to 0 rather than failing construction.
		try {
			imageId = Long.parseLong(buddyString[buddyString.length - 1]);
		} catch (NumberFormatException nfe) {
			imageId = 0;
		}
		// State 0 means offline
		isOffline = (state == 0);
	}

	public Buddy(String userName, String groupName) {
		super();
		this.userName = userName;
		this.groupName = groupName;
		this.type = 0;
		this.state = 0;
		// Always true here, since state was just set to 0.
		this.isOffline = (state == 0);
		this.isInvited = false;
	}

	public boolean isInvited() {
		return isInvited;
	}

	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	public byte getState() {
		return state;
	}

	/**
	 * Keeps the offline flag in step with the new state.
	 */
	public void setState(byte state) {
		this.state = state;
		isOffline = (state == 0);
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isOffline() {
		return isOffline;
	}

	/**
	 * Takes a byte, not a boolean: 0 marks the buddy offline and any other value marks it online.
	 */
	public void setOffline(byte isOfflineByte) {
		this.isOffline = (isOfflineByte == 0);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	/**
	 * Matches the constructor: a non-empty message gets a trailing space appended, so "away" is
	 * stored as "away ".
	 */
	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
		if (this.customMessage != null && this.customMessage.length() > 0) {
			this.customMessage = this.customMessage.concat(" ");
		}
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public ChatActivity getChatWindow() {
		return chatWindowRef;
	}

	public void setChatWindow(ChatActivity chatWindow) {
		this.chatWindowRef = chatWindow;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(getDisplayName());
		// State 1 reads as online and any state other than 0 or 1 reads as Busy.
		if (state == 0) {
			str.append(" : Offline");
		} else {
			if (state == 1) {
				str.append(": online");
			} else {
				str.append(": Busy");
			}
		}
		return str.toString();
	}

	public String getDisplayName() {
		String aliasName = this.aliasName;
		if (aliasName != null && aliasName.length() > 0) {
			aliasName = this.aliasName;
		} else {
			aliasName = userName;
		}
		// For example an invited buddy with alias "Sam" displays as "Sam ( Invited )".
		return (isInvited) ? aliasName + " ( Invited )" : aliasName;
	}

	@Override
	public int compareTo(Buddy another) {
		// Sorts by state descending, then by user name ignoring case: a state-2 buddy returns -1
		// against a state-1 buddy, so it comes first.
		return (this.state == another.state) ? this.userName
				.compareToIgnoreCase(another.userName)
				: (this.state > another.state) ? -1 : 1;
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by user name ignoring case, so "Ann" and "ann" are the same buddy.
		return this.userName.equalsIgnoreCase(((Buddy) o).userName);
	}
}
