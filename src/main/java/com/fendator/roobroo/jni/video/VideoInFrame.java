/*
 * Keeps the app's video players in a map keyed by index, and passes each add, remove or UI change
 * on to the attached video fragment when one is set. The constructor registers this instance with
 * the app, and players call addPlayer and removePlayer as they are created and torn down.
 */
package com.fendator.roobroo.jni.video;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.ui.interfaces.IVideoFragment;
import com.fendator.roobroo.util.AppState;

import java.util.HashMap;
import java.util.Map;

public class VideoInFrame {

	private RoobrooApp roobrooApp = null;
	/**
	 * Changes to the map lock on the map itself. getVideoPlayers returns this same map, not a
	 * copy.
	 */
	private Map<Integer,VideoPlayer> videoPlayers = null;
	private IVideoFragment videoFragment = null;

	public VideoInFrame(RoobrooApp mainApp){
		this.roobrooApp = mainApp;
		this.roobrooApp.setVideoInFrame(this);
		videoPlayers = new HashMap<Integer,VideoPlayer>();
	}

	public IVideoFragment getVideoFragment() {
		return videoFragment;
	}

	public void setVideoFragment(IVideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}
	
	public Map<Integer,VideoPlayer> getVideoPlayers(){
		return videoPlayers;
	}
	
	public void addPlayer(Integer index,VideoPlayer player) {
		synchronized(videoPlayers){
			videoPlayers.put(index,player);
		}
		// The fragment is told about the change after the lock is released. With no fragment
		// attached yet, only the map changes.
		if(this.videoFragment!=null){
			videoFragment.createPlayer(index);
		}
	}

	public void removePlayer(Integer index) {
		synchronized(videoPlayers){
			videoPlayers.remove(index);
		}
		if(this.videoFragment!=null){
			videoFragment.deletePlayer(index);
		}
	}
	
	public void setVideoUI() {
		if(this.videoFragment!=null){
			videoFragment.setVideoUI();
		}
	}
	
	public void setPlayButtonTooltip(boolean isVideoOn){		
		// The video flag is written into the session state, the state is stored back on the app,
		// and then the activity's video status is updated.
		AppState.SessionState state = this.roobrooApp.getAppState().getSessionState();
		state.setVideoOn(isVideoOn);
		roobrooApp.getAppState().setSessionState(state);
		if(this.videoFragment!=null){
			this.videoFragment.getISessionActivity().setVideoStatusUI(isVideoOn);
		}
	}
	
}
