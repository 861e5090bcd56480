package com.fendator.roobroo.stubs;

import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.stubs.Server.Account;
import com.fendator.roobroo.stubs.Server.MeetingRecord;

import java.util.Date;

/**
 * Stand-in server's meetings: list, create, update, delete and invitations (the native engine is
 * not available here).
 */
public class Meetings {

	private final Server server;

	Meetings(Server server) {
		this.server = server;
	}

	/** Whether the user created the meeting or was invited to it. */
	boolean concerns(MeetingRecord m, String user) {
		return m.owner.equals(user) || m.invitees.contains(user);
	}

	int countOf(String user) {
		int count = 0;
		for (MeetingRecord m : server.meetingRecords.values()) {
			if (concerns(m, user)) {
				count++;
			}
		}
		return count;
	}

	/** Sends the meetings the user created or was invited to, as the engine does at sign-in. */
	void sendList(Account account) {
		for (MeetingRecord m : server.meetingRecords.values()) {
			if (concerns(m, account.name)) {
				send(m, account.name);
			}
		}
	}

	/** The server's list entry of a meeting, as the given user sees it. */
	Meeting entry(MeetingRecord m, String user) {
		Meeting e = new Meeting();
		e.setMeetingId(m.id);
		e.setHostName(m.owner);
		e.setSubject(m.subject);
		e.setHostPassword(m.hostPassword);
		e.setParticipantPassword(m.participantPassword);
		e.setHostUrl(hostUrl(m.id));
		e.setParticipantUrl(participantUrl(m.id));
		e.setAllDate(new java.text.SimpleDateFormat("dd-MM-yyyy").format(m.created),
				new java.text.SimpleDateFormat("dd-MM-yyyy").format(m.expiry),
				new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a").format(m.schedule));
		e.setTownHallMeeting(m.townHall);
		e.setActive(m.active);
		e.setSelfCreated(m.owner.equals(user));
		e.setExpired(m.isExpired());
		e.setPasswordProteted(m.participantPassword != null && !m.participantPassword.isEmpty());
		e.setOnlineUserCount(m.present.size());
		return e;
	}

	void send(MeetingRecord m, String user) {
		Server.call(server.app.getMeetingDetail(), "setMeeting", m.id, entry(m, user));
	}

	private MeetingRecord record(String meetingId) {
		return meetingId == null ? null : server.meetingRecords.get(meetingId);
	}

	/** The next free number after the highest meeting id the server holds. */
	private String nextId() {
		long highest = 0;
		for (String id : server.meetingRecords.keySet()) {
			highest = Math.max(highest, Long.parseLong(id));
		}
		return String.valueOf(highest + 1);
	}

	private String hostUrl(String id) {
		return server.webContext + "/host?meetingID=" + id;
	}

	private String participantUrl(String id) {
		return server.webContext + "/join?meetingID=" + id;
	}

	void newMeetingId() {
		final String id = nextId();
		server.later(() -> Server.call(server.app.getMeetingDetail(), "setMeetingCreateData", id,
				hostUrl(id), participantUrl(id)));
	}

	/** Stores the form's fields on the record. */
	private void fill(MeetingRecord m, Meeting meeting) {
		m.subject = meeting.getSubject();
		m.hostPassword = meeting.getHostPassword();
		m.participantPassword = meeting.getParticipantPassword();
		m.schedule = meeting.getScheduleDateTime();
		m.expiry = meeting.getExpiredDate();
		m.townHall = meeting.isTownHallMeeting();
		m.active = meeting.isActive();
	}

	void create(Meeting meeting) {
		final String user = server.self;
		String id = meeting.getMeetingId();
		if (id == null || record(id) != null) {
			server.messageBox("The meeting id " + id + " is not free.", false, answer -> { });
			return;
		}
		final MeetingRecord m = new MeetingRecord();
		m.id = id;
		m.owner = user;
		m.created = new Date();
		fill(m, meeting);
		server.meetingRecords.put(id, m);
		server.later(() -> send(m, user));
	}

	void update(Meeting meeting, String oldParticipantPassword) {
		final String user = server.self;
		final MeetingRecord m = record(meeting.getMeetingId());
		if (m == null || !m.owner.equals(user)) {
			server.messageBox("You have no meeting " + meeting.getMeetingId() + " to update.", false,
					answer -> { });
			return;
		}
		fill(m, meeting);
		server.later(() -> send(m, user));
	}

	/** The owner's delete removes the meeting; an invitee's removes it from the invitee's list. */
	void delete(final String meetingId) {
		MeetingRecord m = record(meetingId);
		if (m == null || !concerns(m, server.self)) {
			server.messageBox("There is no meeting " + meetingId + ".", false, answer -> { });
			return;
		}
		if (m.owner.equals(server.self)) {
			server.meetingRecords.remove(meetingId);
		} else {
			m.invitees.remove(server.self);
		}
		server.later(() -> Server.call(server.app.getMeetingDetail(), "deleteMeeting", meetingId));
	}

	/**
	 * The registered user named, or whose address is given, becomes an invitee (and, with a
	 * session id, is invited into that running session); a typed address (no name) is mailed.
	 */
	void invite(String meetingId, String name, String email, int sessionId) {
		MeetingRecord m = record(meetingId);
		if (m == null) {
			server.messageBox("There is no meeting " + meetingId + ".", false, answer -> { });
			return;
		}
		Account account = server.account(name);
		for (Account a : server.accounts.values()) {
			if (account == null && a.email.equalsIgnoreCase(email)) {
				account = a;
			}
		}
		if (account != null) {
			m.invitees.add(account.name);
			if (sessionId != 0) {
				server.sessions.inviteInto(sessionId, account.name);
			}
		}
		if (name == null || name.isEmpty()) {
			m.mailedTo.add(email);
		}
	}

	/** Another user, the meeting's owner, invites a registered user to it. */
	public void invite(String from, String meetingId, String user) {
		MeetingRecord m = record(meetingId);
		Account account = server.account(user);
		if (m == null || !m.owner.equals(from) || account == null) {
			throw new IllegalArgumentException(from + " cannot invite " + user + " to " + meetingId);
		}
		m.invitees.add(account.name);
		if (account.name.equals(server.self)) {
			send(m, account.name);
		}
	}
}
