/*
 * Represents one session panel with an id and a session address. show and hide add or remove it in
 * the app's SessionWindow, and refresh marks it selected in that window's panel adapter. setTab
 * and setPageIndex tell the Session to switch to this panel's address and page. The page count and
 * selected page are kept locally and reported to the whiteboard tab. Panels sort by id.
 */
package com.fendator.roobroo.ui.interfaces;

import android.util.Log;

import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;

public class JPanel implements Comparable<JPanel> {

	private int m_ID =0;
	private int m_Address = 0;
	private String m_Title = null;
	private SessionWindow sessionWindow = null;
	private RoobrooApp roobrooApp = null;
    private int m_pageCount = 1;
    private int m_selectedPage = 0;
	
	public JPanel(RoobrooApp roobrooApp, int id, int address)
	{
		m_ID = id;
        m_Address =address;
		this.roobrooApp = roobrooApp;
		// The session window is captured once here, so the app must already hold one when a panel
		// is created.
		this.sessionWindow = this.roobrooApp.getSessionWindow();
        m_pageCount = 1;
	}

    public void setTitle(String title) {
		m_Title = title;
	}
	
	public String getTitleText()
	{
		return m_Title;
	}
		
	public void show()
	{
        sessionWindow.addPanel(this);
    }
	
	public void hide()
	{
        sessionWindow.removePanel(this);
    }

	public void refresh() {
        sessionWindow.getPanelListArrAdapter().setSelectedPanel(this);
        sessionWindow.getPanelListArrAdapter().notifyJPanelState(this);
    }

	@Override
	public int compareTo(JPanel another) {
		// Orders by id ascending: a smaller id gives -1, an equal id 0, and a larger id 1.
		int ret = -1;
		if(m_ID > another.getID())
			ret = 1;
		else if(m_ID == another.getID())
			ret = 0;
		return ret;
	}

	public int getID()
	{
		return m_ID;
	}

	@Override
	public String toString() {
	    return m_ID +" "+m_Title;
    }

    public void setPageCount(int pageCount, int index) {
        m_pageCount = pageCount;
        m_selectedPage = index;
        sessionWindow.updateWhiteBoardTab(this);
        Log.e("" , "JAVA setPageCount "+ index + " " + pageCount);
    }

    public int getPageCount() {
        return m_pageCount;
    }

	public void setPageIndex(int index) {
        setTab();
        Session session = roobrooApp.getSession();
        session.setPageIndex(m_Address,index);
        m_selectedPage = index;
	}

    public  void setTab() {
        Session session = roobrooApp.getSession();
        session.onTabChanged(m_Address);
    }

    public int getCurrentPageIndex() {
        return m_selectedPage;
    }

}
