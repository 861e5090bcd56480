package com.fendator.roobroo.metting.interfaces;

import com.fendator.roobroo.meeting.Meeting;

/**
 * An Interface that holds contract to be followed by a class holding a list of meetings.
 */
public interface IMeetingListContainer {
    /**
     * Call when edit meeting is selected from list menu
     *
     * @param meeting
     */
    void editMeeting(Meeting meeting);

    /**
     * Call when delete meeting is selected from list menu
     *
     * @param meeting
     */
    void deleteMeeting(Meeting meeting);

    /**
     * Call when invite people is selected from list menu
     *
     * @param meeting
     */
    void inviteToMeeting(Meeting meeting);

    /**
     * Call when joining a meeting
     *
     * @param meeting
     */
    void joinMeeting(Meeting meeting);
}
