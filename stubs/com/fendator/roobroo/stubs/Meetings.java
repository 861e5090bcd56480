package com.fendator.roobroo.stubs;

import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.stubs.Server.Account;
import com.fendator.roobroo.stubs.Server.MeetingRecord;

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
		e.setHostUrl(m.hostUrl);
		e.setParticipantUrl(m.participantUrl);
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

	void newMeetingId() {
		throw new UnsupportedOperationException("newMeetingId");
	}

	void create(Meeting meeting) {
		throw new UnsupportedOperationException("create");
	}

	void update(Meeting meeting, String oldParticipantPassword) {
		throw new UnsupportedOperationException("update");
	}

	void delete(String meetingId) {
		throw new UnsupportedOperationException("delete");
	}

	void invite(String meetingId, String name, String email, int sessionId) {
		throw new UnsupportedOperationException("invite");
	}
}
