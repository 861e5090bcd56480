/*
 * Receiver for chat commands and chat lines forwarded by ChatPopout.
 */
package com.fendator.roobroo.ui.interfaces;

public interface IChatWindow {
    public void chatCommandReceived(String remoteUserName);

    public void chatReceived(String user, String message, boolean isLocal);
}
