/*
 * Holds the last whiteboard bitmap and pushes it to the session screen when a
 * SessionMobileActivity or SessionTabActivity is on top. bltFromBackBuffer stores a non-null
 * bitmap and refreshes the view, while showDrawingBoard(true) repaints from the stored one. Both
 * re-register this instance with the app after refreshing.
 */
package com.fendator.roobroo.ui.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;
import com.fendator.roobroo.ui.activities.SessionTabActivity;

public class DrawingBoard {
	
	private RoobrooApp roobrooApp = null;
	private Bitmap m_Bitmap = null;
    private int m_ID = 0;

	public DrawingBoard(RoobrooApp roobrooApp, int id) {
		this.roobrooApp = roobrooApp;
        m_ID = id;
		this.roobrooApp.setDrawingBoard(this);
	}

    void bltFromBackBuffer(Bitmap b) {
        if(b != null) {
            // A null frame leaves the stored bitmap as it was, but that null is still passed to
            // refreshWhiteBoardView below.
            m_Bitmap = b;
        }

        Activity activity = roobrooApp.getCurrentOnTopActivity();
        if(activity instanceof SessionMobileActivity || activity instanceof  SessionTabActivity) {
            ISessionActivity sessionActivity = (ISessionActivity) activity;
            sessionActivity.refreshWhiteBoardView(b);
        }
        roobrooApp.setDrawingBoard(this);
    }

	public void showDrawingBoard(boolean status)
    {
        if (status)
        {
            Activity activity = roobrooApp.getCurrentOnTopActivity();
            if(activity instanceof SessionMobileActivity || activity instanceof  SessionTabActivity) {
                ISessionActivity sessionActivity = (ISessionActivity) activity;
                sessionActivity.refreshWhiteBoardView(m_Bitmap);
            }
            roobrooApp.setDrawingBoard(this);

        }
	}

    public Bitmap getBitmap()
    {
        return  m_Bitmap;
     }


}
