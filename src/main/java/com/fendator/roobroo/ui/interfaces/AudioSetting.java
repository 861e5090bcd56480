package com.fendator.roobroo.ui.interfaces;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.util.AppState;

/**
 * Forwards audio controls to the session activity when one is set. Until then, the intensity calls
 * are dropped.
 */
public class AudioSetting {

	private RoobrooApp roobrooApp = null;
    private ISessionActivity sessionActivity = null;

	public AudioSetting(RoobrooApp roobrooApp) {
		this.roobrooApp = roobrooApp;
		this.roobrooApp.setAudioSetting(this);
	}

    public void setSessionActivity(ISessionActivity sessionActivity) {
        this.sessionActivity = sessionActivity;
    }
	
	/**
	 * Set the value of microphone intensity.
	 */
	public void setMicIntencity(int value) {
        if(sessionActivity != null) {
            sessionActivity.setMicIntencity(value);
        }
	}

	/**
	 * Set the value of loudspeaker intensity.
	 */
	public void setSpkIntencity(int value) {
        if(sessionActivity != null) {
            sessionActivity.setSpkIntencity(value);
        }

	}

	/**
	 * set the status of the audio icon and store it in the session state.
	 */
	public void setAudioState(boolean state) {
        if(sessionActivity != null) {
            sessionActivity.setAudioState(state);
        }
        // The session state is written back even when no window is attached, so the audio flag is
        // kept for a later window.
        AppState.SessionState sessionState = roobrooApp.getAppState().getSessionState();
        sessionState.setAudioOn(state);
        roobrooApp.getAppState().setSessionState(sessionState);
	}
	



}
