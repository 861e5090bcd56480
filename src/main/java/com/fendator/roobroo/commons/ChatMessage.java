/*
 * Represents one chat line with sender, text and timestamp, either stamped now or parsed from
 * separate date and time strings. A single static formatter using day.month.year hour.minute with
 * dots parses incoming stamps and formats them back in getTimeStamp, and compareTo orders messages
 * by timestamp ascending.
 */
package com.fendator.roobroo.commons;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessage implements Comparable<ChatMessage>, Serializable {

	private static final long serialVersionUID = 1L;

	private String senderName = null;

	private Date timeStamp = null;

	private String message = null;

	private static SimpleDateFormat dateFormatter = null;

	static {
		dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH.mm");
	}

	public ChatMessage(String senderName, String msg) {
		super();
		this.senderName = senderName;
		this.message = msg;
		this.timeStamp = new Date();
		Log.d("ChatMessage", "ChatMessage is " + senderName + " : "
				+ this.timeStamp + " : " + msg);
	}

	public ChatMessage(String senderName, String date, String time, String msg) {
		super();
		this.senderName = senderName;
		// Only when both parts are given are they joined with a space and parsed; if either is
		// null the message is stamped with the current time instead.
		if (date != null && time != null) {
			try {
				timeStamp = dateFormatter.parse(date + " " + time);
			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and the timestamp stays unset.
				e.printStackTrace();
			}
		} else {
			timeStamp = new Date();
		}
		this.message = msg;
	}

	public void setBuddyName(String buddyName) {
		this.senderName = buddyName;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBuddyName() {
		return senderName;
	}

	public String getTimeStamp() {
		return dateFormatter.format(timeStamp);
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return senderName + " : " + timeStamp + " : " + message;
	}

	@Override
	public int compareTo(ChatMessage otherDate) {
		return this.timeStamp.compareTo(otherDate.timeStamp);
	}
}
