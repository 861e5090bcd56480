package com.fendator.roobroo.ui.dialogs.data;

import com.fendator.roobroo.interfaces.ICallerData;

/**
 * Carries the user name of the buddy to remove to the confirmation dialog's handler.
 */
public class RemoveBuddyData implements ICallerData {

	private String buddyName = null;

	public RemoveBuddyData(final String buddyName) {
		this.buddyName = buddyName;
	}

	public String getBuddyName() {
		return buddyName;
	}
}
