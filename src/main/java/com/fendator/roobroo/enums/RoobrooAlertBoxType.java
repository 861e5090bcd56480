package com.fendator.roobroo.enums;

/**
 * Kinds of alert box; the button handlers switch on them.
 */
public enum RoobrooAlertBoxType {
	DEFAULT_ALERT, CONFIRMATION_DIALOG, ERROR_MSG, JOIN_MEETING_ALERT,
	PRESENTER_STARTAUDIO_REQ, PRESENTER_STARTVIDEO_REQ, PROXY_DIALOG_ALERT
}
