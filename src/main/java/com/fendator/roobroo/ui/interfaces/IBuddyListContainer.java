/*
 * Lets a buddy list host handle call, delete and text actions on a Buddy.
 */
package com.fendator.roobroo.ui.interfaces;

import com.fendator.roobroo.commons.Buddy;

public interface IBuddyListContainer {

    public void callBuddy(Buddy buddy);
    public void deleteBuddy(Buddy buddy);
    public void sendTextMessage(Buddy buddy);
}
