package com.fendator.roobroo.interfaces;

import com.fendator.roobroo.commons.Message;

/**
 * Handles messages that MessageProcessor runs on the UI thread.
 */
public interface IMessageHandler {
	void handleMessage(Message msg);
}
