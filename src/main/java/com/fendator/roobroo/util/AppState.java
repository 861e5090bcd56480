/*
 * Keeps login state, session state and a crash counter, and saves them with Java serialization to
 * a private app file. getInstance reads that file on each call and falls back to fresh defaults
 * when it is missing or unreadable, then attaches the context. The AppState setters and counter
 * methods call saveObj, which starts or wakes one background thread per instance. That thread
 * writes the whole object and then waits for the next request. The inner classes are non-static,
 * so they are serialized along with their enclosing AppState. Their own setters do not save, so
 * their changes reach disk only with the next AppState save.
 */
package com.fendator.roobroo.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class AppState implements Serializable, Runnable {

	private static final long serialVersionUID = 1L;
	/**
	 * Compared with Constants.MAX_RESTORE_AFTER_CRASH_ATTEMPTS in hasCrashCntReachedMax.
	 */
	private int crash_counter = 0;
	private LoginState loginState = null;
	private SessionState sessionState = null;
	/**
	 * Transient fields are not written. After deserialization they hold Java defaults (null and
	 * false), not these initializers, and getInstance sets the context again.
	 */
	private transient Thread mThread = null;
	private transient volatile boolean isThreadPaused = true;
	private transient Context m_context = null;


	private AppState() {
		this.loginState = new LoginState();
		this.sessionState = new SessionState();
	}

	public LoginState getLoginState() {
		return loginState;
	}

	public void setLoginState(LoginState loginState) {
		this.loginState = loginState;
		saveObj();
	}

	public SessionState getSessionState() {
		return sessionState;
	}

	public void setSessionState(SessionState sessionState) {
		this.sessionState = sessionState;
		saveObj();
	}
	
	public void cleanSessionState()
	{
		this.sessionState = new SessionState();
		saveObj();				
	}
	
	/**
	 * Deletes the file and resets both states in place without scheduling a save. m_context must
	 * already be set by getInstance.
	 */
	public void clearAll()
	{
		m_context.deleteFile(Constants.USER_LOG_FILENAME);
		loginState.cleanLoginState();
		sessionState.cleanSessionState();
	}

	
	/**
	 * Each call builds a new object from the file or from defaults. Separate instances therefore
	 * each have their own writer thread and do not see each other's unsaved changes.
	 */
	public static synchronized AppState getInstance(Context context) {
		
		ObjectInputStream fin = null;
		AppState obj = null;
		try {
			fin = new ObjectInputStream(context.openFileInput(Constants.USER_LOG_FILENAME));
		} catch (FileNotFoundException e) {
			// no saved state yet
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any read or cast failure leaves obj null, so the defaults below are used.
		if (fin != null) {
			try {
				obj = (AppState) fin.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            catch (Exception e){
                e.printStackTrace();
            }

			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(obj == null){
			obj = new AppState();			
		}
		obj.m_context = context;
		return obj;
	}

	/**
	 * Overwrites the file in MODE_PRIVATE. The pause flag is set after the attempt whether or not
	 * it succeeded, so a failed write waits for the next saveObj. The method is synchronized on
	 * this, so it waits for any saveObj call in progress.
	 */
	private synchronized void saveObjOnDisk() {
		ObjectOutputStream fout = null;
		try {
			fout = new ObjectOutputStream(m_context.openFileOutput(Constants.USER_LOG_FILENAME, Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fout != null) {
			try {
				fout.writeObject(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		isThreadPaused = true;
	}

	/**
	 * Clears the pause flag and wakes the waiting thread on mThread's monitor, which matches the
	 * wait in run. The thread is started only on the first save.
	 */
	private synchronized void saveObj(){
		isThreadPaused = false;
		if(mThread != null){
			synchronized (mThread) {
				mThread.notify();
			}
		}
		else{
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public void incrementCrashCounter(){
		crash_counter++;
		saveObj();
	}

	public void setMaxCrashCounter(){
		// The value 5 is already above the limit of 4, so hasCrashCntReachedMax returns true right
		// away.
		crash_counter=5;
		saveObj();
	}

	public void resetCrashCounter(){
		crash_counter=0;
		saveObj();
	}

	public boolean hasCrashCntReachedMax(){
		// With the limit at 4, a counter starting at 0 reaches it after four incrementCrashCounter
		// calls.
		if(crash_counter>=Constants.MAX_RESTORE_AFTER_CRASH_ATTEMPTS){
			return true;
		}
		return false;
	}

	/**
	 * Loops forever. For example, saveObj sets the flag false, the next pass writes the file,
	 * saveObjOnDisk sets the flag true, and the following pass waits.
	 */
	@Override
	public void run() {
		while (true) {
			if (isThreadPaused) {
				synchronized (mThread) {

					try {
						// Checked again under the lock, so a save that came in meanwhile is not
						// missed.
						if (isThreadPaused)
							mThread.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				saveObjOnDisk();
			}
		}
	}

	/**
	 *
	 * This class stores user name & password
	 */
	public class LoginState implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * cleanLoginState resets all six of these fields to the defaults shown here.
		 */
		private boolean isUserLoggedIn = false;
		private int userType = 0;
		private String userName = null;
		private String password = null;
		private String meetingId = null;
		private String meetingPassword = null;

		public boolean isUserLoggedIn() {
			return isUserLoggedIn;
		}

		public void setUserLoggedIn(boolean isUserLoggedIn) {
			this.isUserLoggedIn = isUserLoggedIn;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getMeetingId() {
			return meetingId;
		}

		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}

		public String getMeetingPassword() {
			return meetingPassword;
		}

		public void setMeetingPassword(String meetingPassword) {
			this.meetingPassword = meetingPassword;
		}
		
		public void cleanLoginState()
		{
			isUserLoggedIn = false;
			userType = 0;
			userName = null;
			password = null;
			meetingId = null;
			meetingPassword = null;
		}
	}

	/**
	 *
	 * This class stores session detail and its state
	 */
	public class SessionState implements Serializable {

		private static final long serialVersionUID = 1L;
		
		private boolean isSessionOn = false;
		private int sessionId = 0;
		private String meetingId = null;
		private String meetingPassword = null;
		private boolean isFullScreen = false;
		private boolean isFrontCamSelected = true;
		private boolean isAudioOn = false;
		private boolean isVideoOn = false;
		/**
		 * The getter returns this same array, so a caller who changes its entries changes the
		 * stored state.
		 */
		private byte [] fragmentRank = new byte []{0, 0, 0, -1};

		public byte[] getFragmentRank() {
			return fragmentRank;
		}

		public void setFragmentRank(byte[] fragmentRank) {
			this.fragmentRank = fragmentRank;
		}

		public boolean isSessionOn() {
			return isSessionOn;
		}

		public void setSessionOn(boolean isSessionOn) {
			this.isSessionOn = isSessionOn;
		}

		public int getSessionId() {
			return sessionId;
		}

		public void setSessionId(int sessionId) {
			this.sessionId = sessionId;
		}

		public String getMeetingId() {
			return meetingId;
		}

		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}

		public String getMeetingPassword() {
			return meetingPassword;
		}

		public void setMeetingPassword(String meetingPassword) {
			this.meetingPassword = meetingPassword;
		}

		public boolean isAudioOn() {
			return isAudioOn;
		}
		
		public boolean isFrontCamSelected() {
			return isFrontCamSelected;
		}

		public void setFrontCamSelected(boolean isFrontCamSelected) {
			this.isFrontCamSelected = isFrontCamSelected;
		}

		public void setAudioOn(boolean isAudioOn) {
			this.isAudioOn = isAudioOn;
		}

		public boolean isVideoOn() {
			return isVideoOn;
		}

		public void setVideoOn(boolean isVideoOn) {
			this.isVideoOn = isVideoOn;
		}

		public boolean isFullScreen() {
			return isFullScreen;
		}

		public void setFullScreen(boolean isFullScreen) {
			this.isFullScreen = isFullScreen;
		}
		
		/**
		 * This resets isFrontCamSelected to false, whereas a new SessionState starts with true,
		 * and it leaves fragmentRank unchanged. AppState.cleanSessionState instead creates a new
		 * SessionState with the defaults.
		 */
		public void cleanSessionState()
{
			
			isSessionOn = false;
			sessionId = 0;
			meetingId = null;
			meetingPassword = null;
			isFullScreen = false;
			isFrontCamSelected = false;
			isAudioOn = false;
			isVideoOn = false;			
		}
	}
}
