/*
 * Notification show and hide entry points taking a message and a visibility flag.
 */
package com.fendator.roobroo.ui.interfaces;

public class Notification {

	public void showNotification(final String notificationMsg, final boolean isShow) {
	}

	public void hideNotification() {
	}

}
