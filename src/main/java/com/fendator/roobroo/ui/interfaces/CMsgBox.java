/*
 * Wraps a single message box id, fixed at construction, as ICallerData so it can be passed along
 * and read back later.
 */
package com.fendator.roobroo.ui.interfaces;

import com.fendator.roobroo.interfaces.ICallerData;

public class CMsgBox implements ICallerData {

	private int messageBoxID = 0;

	public CMsgBox(int messageBoxID) {
		this.messageBoxID = messageBoxID;
	}

	public int getMessageBoxID() {
		return messageBoxID;
	}
}
