package com.fendator.roobroo.stubs;

import com.fendator.roobroo.stubs.Server.Account;

/**
 * Stand-in server's sign-in, sign-off and proxy check (the native engine is not available here).
 * Answers come back a moment later on the main looper, as the engine's would, so a pending
 * sign-in can still be cancelled.
 */
public class Login {

	private final Server server;
	/** The sign-in waiting for the server's answer, or null. */
	private Object[] pending = null;

	/** The proxy the server can be reached through only, or null for a direct connection. */
	private String proxyType = null;
	private String proxyHost = null;
	private int proxyPort = 0;
	/** Credentials the proxy wants, or null when it wants none. */
	private String proxyUser = null;
	private String proxyPassword = null;
	private boolean proxyPassed = false;
	private String givenType = null;
	private String givenHost = null;
	private int givenPort = 0;
	private String givenUser = null;
	private String givenPassword = null;

	Login(Server server) {
		this.server = server;
	}

	/** Sets the server to be reachable only through this proxy. */
	public void requireProxy(String type, String host, int port, String user, String password) {
		proxyType = type;
		proxyHost = host;
		proxyPort = port;
		proxyUser = user;
		proxyPassword = password;
		proxyPassed = false;
	}

	void signIn(String user, String password) {
		final Object[] attempt = { user, password };
		pending = attempt;
		if (proxyType != null && !proxyPassed) {
			server.later(() -> server.app.displayProxyDlg(
					"The Roobroo server can be reached only through a proxy.",
					server.prompt(answer -> {
						if (answer == 0) {
							server.app.showProxyDialog(server.prompt(ok -> checkProxy(attempt, ok)));
						} else {
							end(attempt, "Sign-in ended: no proxy was given.");
						}
					})));
		} else {
			server.later(() -> complete(attempt));
		}
	}

	void cancel() {
		pending = null;
	}

	void proxyGiven(String type, String host, int port) {
		givenType = type;
		givenHost = host;
		givenPort = port;
	}

	void proxyCredentialsGiven(String user, String password) {
		givenUser = user;
		givenPassword = password;
	}

	private void checkProxy(final Object[] attempt, int ok) {
		if (attempt != pending) {
			return;
		}
		if (ok != 1) {
			end(attempt, "Sign-in ended: the proxy connection was cancelled.");
		} else if (!proxyType.equals(givenType) || !proxyHost.equals(givenHost) || proxyPort != givenPort) {
			end(attempt, "No proxy answers at " + givenHost + ":" + givenPort + ".");
		} else if (proxyUser != null && givenUser == null) {
			server.later(() -> server.app.getProxyCredentials(
					"The proxy at " + proxyHost + " needs a user name and password.",
					server.prompt(given -> checkProxy(attempt, given))));
		} else if (proxyUser != null
				&& !(proxyUser.equals(givenUser) && proxyPassword.equals(givenPassword))) {
			end(attempt, "The proxy refused user " + givenUser + ".");
		} else {
			proxyPassed = true;
			server.later(() -> complete(attempt));
		}
	}

	private void complete(Object[] attempt) {
		if (attempt != pending) {
			return;
		}
		Account account = server.account((String) attempt[0]);
		if (account == null) {
			end(attempt, "There is no user " + attempt[0] + ".");
		} else if (!account.password.equals(attempt[1])) {
			end(attempt, "Wrong password for " + account.name + ".");
		} else {
			pending = null;
			server.self = account.name;
			account.online = true;
			server.buddies.sendList(account);
			server.meetings.sendList(account);
			server.app.signInResponce(account.name, server.meetings.countOf(account.name),
					account.townHall, false);
			server.app.getApplicationWindow().SignInOnline(account.name, account.townHall);
			server.buddies.signedOn(account);
			server.sessions.reopenKept();
		}
	}

	private void end(Object[] attempt, String message) {
		if (attempt == pending) {
			pending = null;
			server.later(() -> server.messageBox(message, false, answer -> { }));
		}
	}

	void signOff() {
		Account account = server.account(server.self);
		if (account != null) {
			account.online = false;
			server.buddies.signedOff(account);
		}
		server.self = null;
		server.app.getApplicationWindow().clearLoginInfo();
	}
}
