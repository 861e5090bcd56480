/*
 * Relays chat traffic to whichever IChatWindow was last set through setIChatWindow; both relays
 * are dropped while none is set. The app receives this instance at construction, and each
 * setIChatWindow call replaces the earlier window.
 */
package com.fendator.roobroo.ui.interfaces;

import android.util.Log;

import com.fendator.roobroo.RoobrooApp;

public class ChatPopout {
	
	private RoobrooApp roobrooApp = null;
    private IChatWindow  chatWindow = null;

	public ChatPopout(RoobrooApp roobrooApp) {
		this.roobrooApp = roobrooApp;
		this.roobrooApp.setChatPopout(this);
	}

    public void setIChatWindow(IChatWindow cw) {
        this.chatWindow =cw;
    }

	public void setUser(String userName, int userstate) {
		
	}

	public void removeUser(String userName) {
		
	}

    public void showChatCommand(String remoteUserName) {
        Log.e("ChatPopout" , " showChatCommand " + remoteUserName + " " + chatWindow);
        if(chatWindow != null){
            // Only the remote user name is passed as the command; no message text reaches the
            // window.
            chatWindow.chatCommandReceived(remoteUserName);
        }
	}

    public void setDisplayText(String user, String message, boolean isLocal) {
        if(chatWindow != null) {
            chatWindow.chatReceived(user, message, isLocal);
        }
    }

}
