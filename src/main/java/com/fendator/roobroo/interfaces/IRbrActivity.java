package com.fendator.roobroo.interfaces;

import com.fendator.roobroo.enums.RoobrooAlertBoxType;

/**
 * A screen that can show the app's alert dialogs.
 */
public interface IRbrActivity {
	void showDialog(RoobrooAlertBoxType alertBoxType, String message, String title);
}
