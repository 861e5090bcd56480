package com.fendator.roobroo.stubs;

import com.fendator.roobroo.stubs.Server.Account;
import com.fendator.roobroo.ui.interfaces.ApplicationWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server's buddy lists, presence, buddy requests and buddy chat (the native engine is
 * not available here).
 */
public class Buddies {

	private final Server server;
	/** Chat messages each user received, in order, as "sender : text". */
	private final Map<String, List<String>> received = new LinkedHashMap<String, List<String>>();
	/** Each user's buddies now typing to that user. */
	private final Map<String, Set<String>> typingTo = new LinkedHashMap<String, Set<String>>();
	/** The signed-in user's answer to a buddy request: group, allowed, add to list. */
	private Object[] choice = null;

	Buddies(Server server) {
		this.server = server;
	}

	private ApplicationWindow window() {
		return server.app.getApplicationWindow();
	}

	private Account self() {
		return server.account(server.self);
	}

	/** Whether a user is signed in from the app and has the other user as a buddy. */
	private boolean watches(String buddy) {
		return server.self != null && self().buddies.containsKey(buddy);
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
		for (String from : new ArrayList<String>(account.requests)) {
			ask(from, account.name);
		}
	}

	void signedOff(Account account) {
		stopTyping(account.name);
	}

	/** A user gone offline types to nobody. */
	private void stopTyping(String user) {
		for (Set<String> typers : typingTo.values()) {
			typers.remove(user);
		}
	}

	/** Asks the signed-in user to answer a buddy request, as the engine does. */
	private void ask(final String from, final String to) {
		server.app.handleNewFriendRequest(from, server.prompt(action -> answered(from, to, action)));
	}

	void addUser(String userName, String group) {
		Account buddy = server.account(userName);
		if (buddy == null) {
			window().setStatus("There is no user " + userName + ".", 0, false);
		} else if (buddy.name.equals(server.self)) {
			window().setStatus("You cannot add yourself as a buddy.", 0, false);
		} else {
			add(server.self, buddy.name, group);
		}
	}

	/** The user adds the other to a group of the user's list; the other gets a buddy request. */
	private void add(String from, String to, String group) {
		server.account(from).buddies.put(to, group);
		Account other = server.account(to);
		other.requests.add(from);
		if (from.equals(server.self)) {
			sendBuddy(other, group);
		}
		if (to.equals(server.self)) {
			ask(from, to);
		}
	}

	void removeUser(String userName) {
		Account buddy = server.account(userName);
		if (buddy != null && self().buddies.remove(buddy.name) != null) {
			buddy.requests.remove(server.self);
			window().removeUser(buddy.name);
		}
	}

	void answerRequest(int notifyID, int action, String group, boolean allowed, boolean addToList) {
		choice = new Object[] { group, allowed, addToList };
		server.answer(notifyID, action);
	}

	/**
	 * The user's answer to another's request: finish (1) takes the request off and, when allowed,
	 * keeps the user in the requester's list, else takes the user off it; with add to list the
	 * requester joins the user's list in the group chosen. Remind later (2) keeps the request.
	 */
	private void answered(String from, String to, int action) {
		Account requester = server.account(from);
		Account user = server.account(to);
		if (action != 1 || !user.requests.remove(from)) {
			return;
		}
		if (!(Boolean) choice[1]) {
			requester.buddies.remove(to);
		}
		if ((Boolean) choice[2]) {
			user.buddies.put(from, (String) choice[0]);
			if (to.equals(server.self)) {
				sendBuddy(requester, (String) choice[0]);
			}
		}
	}

	void chat(String buddyName, String message) {
		deliver(server.self, buddyName, message);
	}

	void typing(String buddyName, boolean typing) {
		setTyping(server.self, buddyName, typing);
	}

	private void deliver(String from, String to, String message) {
		List<String> inbox = received.get(to);
		if (inbox == null) {
			inbox = new ArrayList<String>();
			received.put(to, inbox);
		}
		inbox.add(from + " : " + message);
		setTyping(from, to, false);
	}

	private void setTyping(String from, String to, boolean typing) {
		Set<String> typers = typingTo.get(to);
		if (typers == null) {
			typers = new LinkedHashSet<String>();
			typingTo.put(to, typers);
		}
		if (typing) {
			typers.add(from);
		} else {
			typers.remove(from);
		}
	}

	// The other users of the server, as tests and the start drive them.

	/** The chat messages the user received, in order, as "sender : text". */
	public List<String> received(String user) {
		List<String> inbox = received.get(user);
		return inbox == null ? new ArrayList<String>() : inbox;
	}

	/** Whether the one user is typing a chat message to the other now. */
	public boolean isTyping(String from, String to) {
		return typingTo.containsKey(to) && typingTo.get(to).contains(from);
	}

	/** The one user adds the other to a group of the list; the other is asked to answer. */
	public void request(final String from, final String to, final String group) {
		server.later(() -> add(from, to, group));
	}

	public void signOn(String user) {
		setOnline(user, true);
	}

	public void signOff(String user) {
		setOnline(user, false);
	}

	private void setOnline(final String user, final boolean online) {
		server.account(user).online = online;
		if (!online) {
			stopTyping(user);
		}
		server.later(() -> {
			if (watches(user)) {
				window().notifyUserState(online ? 1 : 0, 0, user);
			}
		});
	}

	public void setCustomMessage(final String user, final String message) {
		server.account(user).customMessage = message;
		server.later(() -> {
			if (watches(user)) {
				window().setCustomMessage(user, message);
			}
		});
	}

	/** The one user sends the other a chat message. */
	public void say(final String from, final String to, final String message) {
		deliver(from, to, message);
		server.later(() -> {
			if (to.equals(server.self)) {
				window().setDisplayText(from, message);
			}
		});
	}

	/** The one user starts or stops typing a chat message to the other. */
	public void type(final String from, final String to, final boolean typing) {
		setTyping(from, to, typing);
		server.later(() -> {
			if (to.equals(server.self)) {
				window().showChatCommand(from,
						typing ? server.account(from).displayName + " is typing..." : "");
			}
		});
	}
}
