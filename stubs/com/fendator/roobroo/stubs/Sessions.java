package com.fendator.roobroo.stubs;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.stubs.Server.Account;
import com.fendator.roobroo.stubs.Server.MeetingRecord;
import com.fendator.roobroo.ui.interfaces.ApplicationWindow;
import com.fendator.roobroo.ui.interfaces.MeetingUI;
import com.fendator.roobroo.ui.interfaces.SessionWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's calls, invitations and running meeting sessions (the native engine is not
 * available here).
 */
public class Sessions {

	/** Meeting user types as the engine numbers them. */
	public static final int PRESENTER = 0, ACTIVE = 1, NON_ACTIVE = 2;

	/** One user in a running session. */
	public static class Participant {
		public final String name;
		public final String displayName;
		public final short index;
		public int type;
		public boolean hasAudio, hasVideo, audioOn, videoOn;
		/** The app's row object for this user. */
		public MeetingUser user;

		Participant(String name, String displayName, short index, int type, boolean rights) {
			this.name = name;
			this.displayName = displayName;
			this.index = index;
			this.type = type;
			hasAudio = rights;
			hasVideo = rights;
		}
	}

	/** A session of a meeting (or a call) that the app's user is in. */
	public static class Running {
		/** The address the app's Session gives to every native. */
		public final int id;
		public final int sessionId;
		public final MeetingRecord meeting;
		/** The app user's name in the session. */
		public final String selfName;
		/** Everyone in the session, the app's user included, by user name. */
		public final Map<String, Participant> participants = new LinkedHashMap<String, Participant>();
		/** What was said in the session's chat, "name : text". */
		public final List<String> chat = new ArrayList<String>();
		/** Who is typing now. */
		public final List<String> typing = new ArrayList<String>();
		/** Users invited into this running session. */
		public final List<String> invited = new ArrayList<String>();
		public SessionWindow window;
		MeetingUI ui;
		short nextIndex = 0;

		Running(int id, int sessionId, MeetingRecord meeting, String selfName) {
			this.id = id;
			this.sessionId = sessionId;
			this.meeting = meeting;
			this.selfName = selfName;
		}

		public Participant self() {
			return participants.get(selfName);
		}
	}

	/** A call ringing between the app's user and another user. */
	private static class Call {
		final String other;
		final int dlgId;
		final boolean outgoing;

		Call(String other, int dlgId, boolean outgoing) {
			this.other = other;
			this.dlgId = dlgId;
			this.outgoing = outgoing;
		}
	}

	private final Server server;
	/** A meeting to reopen at the next sign-in: id, password, audio on, video on. */
	private Object[] kept = null;
	private final Map<Integer, Running> running = new LinkedHashMap<Integer, Running>();
	/** Calls and invitations ringing, by the other user's name. */
	private final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	/** The app user's last answer to each caller: true accepted, false refused. */
	public final Map<String, Boolean> answers = new LinkedHashMap<String, Boolean>();
	private int nextSession = 1;
	/** Engine addresses stay unique for the life of the process, across server connections. */
	private static int nextAddress = 1;
	private int nextDialog = 1;

	Sessions(Server server) {
		this.server = server;
	}

	private RoobrooApp app() {
		return server.app;
	}

	private ApplicationWindow window() {
		return server.app.getApplicationWindow();
	}

	/** The running session with this address, or null. */
	public Running running(int id) {
		return running.get(id);
	}

	/** The app's running session, or null. */
	public Running current() {
		return running.isEmpty() ? null : running.values().iterator().next();
	}

	/** The running session the user is in, or null. */
	Running of(String user) {
		for (Running r : running.values()) {
			if (r.participants.containsKey(user)) {
				return r;
			}
		}
		return null;
	}

	/** The running session the user is in; the user must be in one. */
	private Running in(String user) {
		Running r = of(user);
		if (r == null) {
			throw new IllegalArgumentException(user + " is in no running session");
		}
		return r;
	}

	private String displayName(String user) {
		Account a = server.account(user);
		return a == null ? user : a.displayName;
	}

	// ---------------------------------------------------------------- opening

	void guestJoin(String displayName, String password, String meetingId) {
		server.later(() -> openChecked(meetingId, password, displayName, displayName, false, false));
	}

	void open(String meetingId, String password) {
		final String self = server.self;
		server.later(() -> openChecked(meetingId, password, self, displayName(self), false, false));
	}

	private void openChecked(String meetingId, String password, String self, String selfDisplay,
			boolean audioOn, boolean videoOn) {
		MeetingRecord m = server.meetingRecords.get(meetingId);
		if (m == null) {
			server.messageBox("There is no meeting " + meetingId + ".", false, answer -> { });
		} else if (m.isExpired()) {
			server.messageBox("Meeting " + m.id + " (" + m.subject + ") has expired.", false, answer -> { });
		} else if (!m.hostPassword.equals(password) && !m.participantPassword.equals(password)) {
			server.messageBox("Wrong password for meeting " + m.id + ".", false, answer -> { });
		} else {
			start(m, password, self, selfDisplay, m.hostPassword.equals(password) ? PRESENTER : NON_ACTIVE,
					audioOn, videoOn);
		}
	}

	/** Opens a session of the meeting on the app as the engine does. */
	private Running start(MeetingRecord m, String password, String self, String selfDisplay,
			int selfType, boolean audioOn, boolean videoOn) {
		int sessionId = nextSession++;
		Running r = new Running(0x5e5000 + nextAddress++, sessionId, m, self);
		running.put(r.id, r);
		m.present.add(self);
		for (String user : m.present) {
			int type = user.equals(self) ? selfType : user.equals(m.owner) ? PRESENTER : NON_ACTIVE;
			Participant p = new Participant(user, user.equals(self) ? selfDisplay : displayName(user),
					r.nextIndex++, type, type != NON_ACTIVE || !m.townHall);
			r.participants.put(user, p);
		}
		r.self().audioOn = audioOn;
		r.self().videoOn = videoOn;
		r.ui = new MeetingUI(app());
		r.ui.setMeetingSubject(m.subject);
		r.window = new SessionWindow(app(), r.sessionId, r.id, self, m.id, password);
		for (Participant p : r.participants.values()) {
			show(r, p);
		}
		r.ui.setSelfMeetingUser(r.self().user);
		app().getAudioSetting().setAudioState(audioOn);
		app().getVideoInFrame().setPlayButtonTooltip(videoOn);
		onlineCount(m);
		server.media.sessionStarted(r.id);
		return r;
	}

	/** Gives the app a participant's row, new or changed. */
	private void show(Running r, Participant p) {
		MeetingUser u = new MeetingUser(p.index, p.name, p.displayName, p.type,
				(byte) (p.hasVideo ? 1 : -1), (byte) (p.hasAudio ? 1 : -1), (byte) -1);
		u.setAudioOn(p.audioOn);
		u.setVideoOn(p.videoOn);
		p.user = u;
		r.ui.setUser(u);
	}

	/** Updates a participant's row in place. */
	void redraw(Running r, Participant p) {
		MeetingUser u = p.user;
		u.setMeetingUserType(p.type);
		u.setHasAudio((byte) (p.hasAudio ? 1 : -1));
		u.setHasVideo((byte) (p.hasVideo ? 1 : -1));
		u.setAudioOn(p.audioOn);
		u.setVideoOn(p.videoOn);
		r.ui.reDrawMeetingUser();
	}

	private void onlineCount(MeetingRecord m) {
		if (server.meetingRecords.containsKey(m.id) && server.self != null) {
			Server.call(app().getMeetingDetail(), "updateOnlineUserCount", m.id, m.present.size());
		}
	}

	// ---------------------------------------------------------------- others join and leave

	/** Another user enters the meeting's session. */
	public void join(String user, String meetingId) {
		join(user, server.meetingRecords.get(meetingId));
	}

	private void join(String user, MeetingRecord m) {
		m.present.add(user);
		for (Running r : running.values()) {
			if (r.meeting == m && !r.participants.containsKey(user)) {
				Participant p = new Participant(user, displayName(user), r.nextIndex++,
						user.equals(m.owner) ? PRESENTER : NON_ACTIVE, user.equals(m.owner) || !m.townHall);
				r.participants.put(user, p);
				show(r, p);
			}
		}
		onlineCount(m);
	}

	/** Another user leaves the session they are in. */
	public void leave(String user) {
		Running r = of(user);
		if (r != null) {
			server.media.videoOff(user);
			r.participants.remove(user);
			r.meeting.present.remove(user);
			r.ui.removeUser(user);
			onlineCount(r.meeting);
		}
	}

	// ---------------------------------------------------------------- the session's natives

	boolean audioState(int id) {
		Running r = running.get(id);
		return r != null && r.self().audioOn;
	}

	boolean videoState(int id) {
		Running r = running.get(id);
		return r != null && r.self().videoOn;
	}

	void audioClicked(int id) {
		Running r = running.get(id);
		Participant self = r.self();
		self.audioOn = !self.audioOn && self.hasAudio;
		app().getAudioSetting().setAudioState(self.audioOn);
		redraw(r, self);
	}

	void close(int id) {
		Running r = running.remove(id);
		if (r == null) {
			return;
		}
		r.meeting.present.remove(r.selfName);
		onlineCount(r.meeting);
		server.media.sessionClosed(id);
		if (app().getSessionWindow() == r.window) {
			r.window.closeSessionUI();
		}
	}

	void typing(int id, boolean typing) {
		Running r = running.get(id);
		r.typing.remove(r.selfName);
		if (typing) {
			r.typing.add(r.selfName);
		}
	}

	void chat(int id, String message) {
		Running r = running.get(id);
		r.chat.add(r.self().displayName + " : " + message);
	}

	/** Another participant types in the session's chat, or stops. */
	public void typing(String user, boolean typing) {
		Running r = in(user);
		Participant p = r.participants.get(user);
		r.typing.remove(user);
		if (typing) {
			r.typing.add(user);
		}
		server.later(() -> app().getChatPopout().showChatCommand(
				typing ? p.displayName + " is typing..." : ""));
	}

	/** Another participant says something in the session's chat. */
	public void say(String user, String message) {
		Running r = in(user);
		Participant p = r.participants.get(user);
		r.typing.remove(user);
		r.chat.add(p.displayName + " : " + message);
		server.later(() -> app().getChatPopout().setDisplayText(p.displayName, message, false));
	}

	/** Runs a presenter's change of a participant, refused for anyone else. */
	private void change(int id, String userName, java.util.function.Consumer<Participant> how) {
		server.later(() -> {
			Running r = running.get(id);
			Participant p = r == null ? null : r.participants.get(userName);
			if (p == null) {
				return;
			}
			boolean presenter = r.self().type == PRESENTER;
			if (!presenter && p != r.self()) {
				server.messageBox("Only the presenter can change " + p.displayName + ".", false, answer -> { });
				return;
			}
			how.accept(p);
			if (r.participants.containsKey(userName)) {
				redraw(r, p);
			}
		});
	}

	void userAudioChange(int id, String userName, int status) {
		change(id, userName, p -> {
			if (status == 1) {
				p.hasAudio = !p.hasAudio;
				p.audioOn &= p.hasAudio;
			} else {
				p.audioOn = !p.audioOn && p.hasAudio;
			}
			if (p == running.get(id).self()) {
				app().getAudioSetting().setAudioState(p.audioOn);
			}
		});
	}

	void userVideoChange(int id, String userName, int status) {
		change(id, userName, p -> {
			p.hasVideo ^= status == 1;
			boolean on = p.hasVideo && (status == 1 ? p.videoOn : !p.videoOn);
			if (on != p.videoOn) {
				// The user's own camera starts or stops; another's tile comes or goes.
				if (p == running.get(id).self()) {
					server.media.videoClicked(id);
				} else if (p.videoOn) {
					server.media.videoOff(p.name);
				} else {
					server.media.videoOn(p.name);
				}
			}
		});
	}

	void userTypeChange(int id, String userName, int status) {
		change(id, userName, p -> {
			Running r = running.get(id);
			if (status == PRESENTER) {
				for (Participant other : r.participants.values()) {
					if (other.type == PRESENTER && other != p) {
						other.type = ACTIVE;
						redraw(r, other);
					}
				}
				p.type = PRESENTER;
			} else {
				p.type = p.type == ACTIVE ? NON_ACTIVE : ACTIVE;
			}
			p.hasAudio |= p.type != NON_ACTIVE;
			p.hasVideo |= p.type != NON_ACTIVE;
		});
	}

	void userStatusChange(int id, String userName, int status) {
		change(id, userName, p -> {
			if (status == 3) {
				Running r = running.get(id);
				if (p == r.self()) {
					close(id);
				} else {
					leave(p.name);
				}
			}
		});
	}

	// ---------------------------------------------------------------- restore

	void keepForNextSignIn(String meetingId, String password, boolean audioOn, boolean videoOn) {
		kept = new Object[] { meetingId, password, audioOn, videoOn };
	}

	void reopenKept() {
		if (kept != null) {
			Object[] k = kept;
			kept = null;
			String self = server.self;
			server.later(() -> openChecked((String) k[0], (String) k[1], self, displayName(self),
					(Boolean) k[2], (Boolean) k[3]));
		}
	}

	// ---------------------------------------------------------------- calls and invitations

	void call(String buddyName) {
		Account buddy = server.account(buddyName);
		if (buddy == null) {
			server.later(() -> server.messageBox("There is no user " + buddyName + ".", false, answer -> { }));
		} else if (!buddy.online) {
			server.later(() -> server.messageBox(buddy.displayName + " is not online.", false, answer -> { }));
		} else {
			Call c = new Call(buddy.name, nextDialog++, true);
			calls.put(buddy.name, c);
			server.later(() -> window().putSessionRequest(buddy.name, 2, c.dlgId, "",
					callSubject(server.self, buddy.name)));
		}
	}

	private String callSubject(String caller, String callee) {
		return "Call from " + displayName(caller) + " to " + displayName(callee);
	}

	/** Whether a call from the app's user is ringing at this user. */
	public boolean ringing(String user) {
		Call c = calls.get(user);
		return c != null && c.outgoing;
	}

	/** The called user accepts the app user's call; false when no call of the app's user rings there. */
	public boolean accept(String user) {
		if (!ringing(user)) {
			return false;
		}
		calls.remove(user);
		server.later(() -> {
			window().handleGrantSessionRequest(user);
			startCall(server.self, user);
		});
		return true;
	}

	/** The called user declines the app user's call. */
	public boolean decline(String user) {
		if (!ringing(user)) {
			return false;
		}
		calls.remove(user);
		server.later(() -> window().handleCancelSessionRequest(user));
		return true;
	}

	/** Another user calls the app's user. */
	public void callFrom(String caller) {
		Call c = new Call(caller, nextDialog++, false);
		calls.put(caller, c);
		server.later(() -> window().putSessionRequest(caller, 0, c.dlgId, "",
				callSubject(caller, server.self)));
	}

	/** Another user, in a meeting's session, invites the app's user into it. */
	public void inviteFrom(String inviter, String meetingId) {
		MeetingRecord m = server.meetingRecords.get(meetingId);
		m.present.add(inviter);
		Call c = new Call(inviter, nextDialog++, false);
		calls.put(inviter, c);
		server.later(() -> window().handlePutSessionInvitation(inviter, 1, c.dlgId,
				Integer.parseInt(meetingId), m.subject));
	}

	void grant(boolean accept, String buddyName, int callReqType, int dlgID, int meetingID) {
		Call c = calls.get(buddyName);
		if (c == null || c.dlgId != dlgID) {
			return;
		}
		calls.remove(buddyName);
		if (callReqType == 2) {
			return;
		}
		answers.put(buddyName, accept);
		if (!accept) {
			return;
		}
		String self = server.self;
		if (callReqType == 0) {
			server.later(() -> startCall(buddyName, self));
		} else {
			MeetingRecord m = server.meetingRecords.get(String.valueOf(meetingID));
			String password = m.owner.equals(self) ? m.hostPassword : m.participantPassword;
			server.later(() -> openChecked(m.id, password, self, displayName(self), false, false));
		}
	}

	/** A call both sides took: a session with the caller as presenter. */
	private void startCall(String caller, String callee) {
		MeetingRecord m = new MeetingRecord();
		m.id = "call" + nextSession;
		m.owner = caller;
		m.subject = callSubject(caller, callee);
		m.hostPassword = "";
		m.participantPassword = "";
		m.present.add(caller);
		m.present.add(callee);
		String self = server.self;
		start(m, "", self, displayName(self), self.equals(caller) ? PRESENTER : ACTIVE, false, false);
	}

	/**
	 * The app's user invites a registered user into the running session with this address: the
	 * user gets an invitation into it.
	 */
	void inviteInto(int id, String user) {
		Running r = running.get(id);
		if (r != null && server.account(user) != null && !r.invited.contains(user)) {
			r.invited.add(user);
		}
	}

	/** A user invited into the app user's running session takes the invitation and joins. */
	public boolean acceptInvitation(String user) {
		Running r = current();
		if (r == null || !r.invited.remove(user)) {
			return false;
		}
		server.later(() -> join(user, r.meeting));
		return true;
	}
}
