/*
 * Video fragment contract: add or drop a player per client id and reach its session activity.
 */
package com.fendator.roobroo.ui.interfaces;

import android.app.Activity;

public interface IVideoFragment {

    public void createPlayer(int clientID);

    public void deletePlayer(int clientID);

    public void setVideoUI();

    public Activity getActivity();

    public ISessionActivity getISessionActivity();
}
