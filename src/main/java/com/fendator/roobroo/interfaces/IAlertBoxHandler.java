package com.fendator.roobroo.interfaces;

import com.fendator.roobroo.enums.RoobrooAlertBoxType;

/**
 * Receives the button a user pressed in a RoobrooAlertDialog, with the dialog's caller data.
 */
public interface IAlertBoxHandler {
	void positiveButtonHandler(RoobrooAlertBoxType alertBoxType, ICallerData data);

	void negativeButtonHandler(RoobrooAlertBoxType alertBoxType, ICallerData data);

	void neutralButtonHandler(RoobrooAlertBoxType alertBoxType, ICallerData data);
}
