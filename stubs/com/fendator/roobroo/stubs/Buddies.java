package com.fendator.roobroo.stubs;

import com.fendator.roobroo.stubs.Server.Account;
import com.fendator.roobroo.ui.interfaces.ApplicationWindow;

import java.util.Map;

/**
 * Stand-in server's buddy lists, presence, buddy requests and buddy chat (the native engine is
 * not available here).
 */
public class Buddies {

	private final Server server;

	Buddies(Server server) {
		this.server = server;
	}

	private ApplicationWindow window() {
		return server.app.getApplicationWindow();
	}

	/** Sends the signed-in user's buddies with their presence, as the engine does at sign-in. */
	void sendList(Account account) {
		for (Map.Entry<String, String> e : account.buddies.entrySet()) {
			sendBuddy(server.account(e.getKey()), e.getValue());
		}
	}

	void sendBuddy(Account buddy, String group) {
		window().SetUser(buddy.name, (byte) (buddy.online ? 1 : 0), (byte) 0, buddy.customMessage,
				0, buddy.email, group, buddy.displayName);
	}

	/** The user is signed on: requests waiting for the user are asked. */
	void signedOn(Account account) {
	}

	void signedOff(Account account) {
	}

	void addUser(String userName, String group) {
		throw new UnsupportedOperationException("addUser");
	}

	void removeUser(String userName) {
		throw new UnsupportedOperationException("removeUser");
	}

	void answerRequest(int notifyID, int action, String group, boolean allowed, boolean addToList) {
		server.answer(notifyID, action);
		throw new UnsupportedOperationException("answerRequest");
	}

	void chat(String buddyName, String message) {
		throw new UnsupportedOperationException("chat");
	}

	void typing(String buddyName, boolean typing) {
		throw new UnsupportedOperationException("typing");
	}
}
