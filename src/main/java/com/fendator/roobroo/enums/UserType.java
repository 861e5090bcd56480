package com.fendator.roobroo.enums;

/**
 * A registered user, or a guest who joined a meeting from the web. The saved login state keeps
 * the ordinal.
 */
public enum UserType {
	DEFAULT_USER, WEBSESSION_USER;

	public static UserType getUserType(int type) {
		return values()[type];
	}
}
