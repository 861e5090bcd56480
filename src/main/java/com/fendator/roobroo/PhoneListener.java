/*
 * Forwards every call-state change reported by the telephony framework unchanged to the
 * application object passed at construction.
 */
package com.fendator.roobroo;

import android.telephony.PhoneStateListener;

public class PhoneListener extends PhoneStateListener {
	
	private RoobrooApp rbrApp = null;
	
	public PhoneListener(RoobrooApp app) {
		rbrApp = app;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		rbrApp.onCallStateChanged(state, incomingNumber);
	}	
}
