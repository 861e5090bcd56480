/*
 * Callback contract that passes a meeting's name, password and description.
 */
package com.fendator.roobroo.metting.interfaces;

public interface IMeetingReciever {
    void setMeetingCreateData(String meetingName, String meetingPassword, String meetingDescription);
}
