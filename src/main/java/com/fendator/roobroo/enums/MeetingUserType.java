package com.fendator.roobroo.enums;

/**
 * Role of a user in a meeting, by the engine's number: 0 presenter, 1 active, 2 non-active.
 */
public enum MeetingUserType {
	PRESENTER, ACTIVE_PARTICIPANT, NON_ACTIVE_PARTICIPANT;

	public static MeetingUserType getMeetingUserType(int type) {
		return values()[type];
	}
}
