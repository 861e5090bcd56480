/*
 * Opens a conference session and connects it to a screen. The constructor closes any session the
 * application already holds, creates a new Session and registers it together with this window,
 * then starts the phone or tablet session activity. setSessionActivity attaches that screen. Until
 * it is called, setTitle drops titles and setWhiteBoardState only records the flag. Whiteboard
 * pages are kept in a list that a PanelListArrAdapter works on. closeSessionUI closes the session,
 * then the activity, then clears the registration, in that order.
 */
package com.fendator.roobroo.ui.interfaces;

import android.content.Intent;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;
import com.fendator.roobroo.ui.activities.SessionTabActivity;
import com.fendator.roobroo.ui.listAdapters.PanelListArrAdapter;
import com.fendator.roobroo.util.CompatibilityUtil;

import java.util.LinkedList;
import java.util.List;

public class SessionWindow {
    private RoobrooApp roobrooApp = null;
    private ISessionActivity sessionActivity = null;
    /**
     * Backing list handed to the adapter at construction; panels are added and removed through the
     * adapter, not directly here.
     */
    private List<JPanel> m_PanelList = null;
    private PanelListArrAdapter panelListArrAdapter = null;
    /**
     * Last value given to setWhiteBoardState. It is kept even when no activity is attached, so
     * getWhiteBoardState still reports it.
     */
    private boolean whiteBoardState = false;

    public SessionWindow(RoobrooApp roobrooApp,int sessionId,
			int sessionAddres,
			String selfUserName,
			String meetingID,
			String pass) {
        this.roobrooApp = roobrooApp;
        m_PanelList = new LinkedList<JPanel>();
        panelListArrAdapter = new PanelListArrAdapter(this.roobrooApp,
                R.layout.dbpagelist_row_layout,
                R.id.drawingBoardTxt,
                m_PanelList);
        // The old session is shut down before the new one replaces it below.
        final Session sess = roobrooApp.getSession();
        if (sess != null) {
            sess.handleClose();
        }
        final Session session = new Session(roobrooApp,
        		sessionId,
        		sessionAddres,
        		selfUserName,
        		meetingID,
        		pass);
        // The app receives this window along with the session; closeSessionUI later clears both by
        // passing nulls.
        roobrooApp.setSession(session, this);
        
        // Cleared so no drawing board from the previous session is carried into the new one.
        roobrooApp.setDrawingBoard(null);
        RoobrooApp.checkIfNormallyStarted=true;
        // Phones get SessionMobileActivity and tablets get SessionTabActivity; both receive the
        // same sessionId extra. FLAG_ACTIVITY_NEW_TASK is required because the start comes from
        // the application context, not from an activity.
        if( !CompatibilityUtil.isTablet(roobrooApp))
        {
        	Intent sessionIntent = new Intent(roobrooApp,
        			SessionMobileActivity.class);
        	sessionIntent.putExtra("sessionId", sessionId);
        	sessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	roobrooApp.startActivity(sessionIntent);
        }
        else
        {
        	Intent sessionIntent = new Intent(roobrooApp,
        			SessionTabActivity.class);
        	sessionIntent.putExtra("sessionId", sessionId);
        	sessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	roobrooApp.startActivity(sessionIntent);
        }
    }

	public boolean getControlRequestFlag() {
		return true;
	}

	public int getMeetingUsrCnt() {
		return 0;
	}

	public void setDesktopShareImage(byte[] p_buff) {
	}

	public void setFileName(String FileName) {
	}

	public void setToolbarForInfodocRx() {
	}

	public boolean audioClicked() {
		return true;
	}

	public void setChatStatusMessage(String msg) {
	}

	public void setTextMessage(String msg, String data, boolean type) {
	}

	public void showWhiteBoard(boolean value) {
	}

	public void onTabMessagesReceived(byte data, int len) {
	}

	public void sendAllFreeHandDrawingToUser(int mID) {
	}

	public void sendAllMovableShapeToUser(int mID) {
	}

	public void receiveOldMovableShapes(byte[] data, int len) {
	}

	public void ReceivedOldFreeHandData(byte[] data, int len) {
	}

	public void receivedPageProperty(byte[] data, int len) {
	}

	public void swap(boolean status) {
	}

	public void receiveControllerPointData(byte[] buffer, int len) {
	}

	public void receiveControllerData(byte[] buffer, int len) {
	}

	public void removeUser(String data) {
	}

	public void setUser(String data, int index) {
	}

	public void clearPanelData() {
	}

	public void clearText() {
	}

	public void showPlaying(boolean status) {
	}

	public void setSessionWindowUI() {
	}

	public void copyFreehandData(boolean flag) {
	}

	public void removeDesktopSharePanel() {
	}

	public void setButtonState(int buttonIndex, int state) {
	}

	public void setToolbarButtonState(int state) {
	}

	public void receiveMousePointData(byte[] data, int len) {
	}

	public void setControlRequestFlag(boolean flg) {
	}

	public void setSessionWindowProperties(int whiteboardstate, int videostate,
			int chatstate, int pollstate, int inviteStatus, int meetingType,
			String url, int startAudio, int startVideo) {
	}

	public void setSliderRange(long min, long max) {
	}

	public void setSliderPos(long pos, boolean isIgnoreDrag) {
	}

	/**
	 * sessionActivity stays null until setSessionActivity is called, and a title set before then is
	 * dropped.
	 */
	public void setTitle(String title) {
		if(this.sessionActivity!=null)
			this.sessionActivity.setTitle(title);
	}

	public void stopSelfDesktopShare() {
	}

	public void stopRemoteDesktopMessage() {
	}

	public int getWBToolBarHeight() {
		return 0;
	}

	public void setDefaultWindowArrangement() {
	}

	public void getView(int textState, int pollState, int wbState,
			int videoState) {
	}

	public boolean isSmallUI() {
		return true;
	}

	/**
	 * Attaches the screen that setTitle, setWhiteBoardState and closeSessionUI forward to; passing
	 * null detaches it.
	 */
	public void setSessionActivity(ISessionActivity sa) {
		this.sessionActivity = sa;
	}

    /**
     * Precondition: setSessionActivity must have been called with a non-null activity, and the app
     * must still hold a session, since both are dereferenced without checks. The session is closed
     * before its window, and the app registration is cleared last.
     */
    public void closeSessionUI() {
        //*** CLOSE SESSION WINDOW
        roobrooApp.getSession().closeSession();
    	sessionActivity.closeSessionWindow();
        roobrooApp.setSession(null, null);
    }

    /**
     * The new panel is also made the selected one, so the list points at the page just added.
     */
    public void addPanel(final JPanel j) {
    	panelListArrAdapter.addJPanel(j);
        panelListArrAdapter.setSelectedPanel(j);
    }
    
    public void removePanel(final JPanel j) {
        panelListArrAdapter.removeJPanel(j);
    }

    public void updateWhiteBoardTab(final JPanel j) {
        panelListArrAdapter.notifyJPanelState(j);
    }

    public PanelListArrAdapter getPanelListArrAdapter() {
        return panelListArrAdapter;
    }
    
    /**
     * Replaces the adapter that addPanel, removePanel, updateWhiteBoardTab and
     * getPanelListArrAdapter use.
     */
    public void setPanelListArrAdapter(PanelListArrAdapter panelListArrAdapter) {
        this.panelListArrAdapter = panelListArrAdapter;
    }
    
    /**
     * The state is forwarded to the attached activity so its whiteboard tab matches. With no
     * activity the value is only stored.
     */
    public void setWhiteBoardState(boolean s) {
        whiteBoardState = s;
        if(sessionActivity!=null)
        	sessionActivity.updateWhiteBoardTab(s);
    }
    
    public boolean getWhiteBoardState() {
        return whiteBoardState;
    }
}
