/*
 * Collects incoming chat messages and shows them in a popup dialog. Until the dialog's list
 * adapter exists, messages queue in offlineChats; the first showChatDialog creates the adapter,
 * handing it that queue, and from then on addChatMessage feeds the adapter directly.
 * showChatDialog, dismisChatDialog, isChatDialogShowing, addChatMessage and clearAllChats
 * synchronize on the handler, and the queue is also locked on its own so getAllChatsOfBuddy can
 * drain it.
 */
package com.fendator.roobroo.commons;

import android.app.Activity;
import android.util.Log;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.ui.dialogs.ChatMessageDialog;
import com.fendator.roobroo.ui.listAdapters.ChatListArrayAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMessageHandler {

	private final String LOG_TAG = ChatMessageHandler.class.getSimpleName();

	private LinkedList<ChatMessage> offlineChats = null;

	private ChatListArrayAdapter chatListAdapter = null;

	private RoobrooApp roobrooApp = null;

	/**
	 * Volatile so a flag set on one thread is seen by the UI thread; showChatDialog and
	 * clearAllChats reset it.
	 */
	private volatile boolean hasPendingChats = false;

	private ChatMessageDialog chatMessagesDialog = null;

	private Timer timer = null;

	/**
	 * Weak so the handler does not keep a finished activity alive; dismisChatDialog compares
	 * against it.
	 */
	private WeakReference<Activity> parentActivity = null;

	public ChatMessageHandler(RoobrooApp roobrooApp) {
		super();
		this.roobrooApp = roobrooApp;
		offlineChats = new LinkedList<ChatMessage>();
	}

	public synchronized void addChatMessage(ChatMessage chatMessage) {
		// Once the adapter exists the queue is bypassed.
		if (chatListAdapter != null) {
			chatListAdapter.addChatMessage(chatMessage);
		} else {
			synchronized (offlineChats) {
				offlineChats.add(chatMessage);
			}
		}
	}

	public boolean hasChatMessages() {
		return hasPendingChats;
	}

	public void setHasPendingChats(boolean hasPendingChats) {
		this.hasPendingChats = hasPendingChats;
	}

	public synchronized void showChatDialog(Activity activity,
			boolean autoDismis, int autoDismisTimeInMiliSecs) {
		Log.i(LOG_TAG, "inside showChatDialog ");
		parentActivity = new WeakReference<Activity>(activity);
		// An already visible dialog is only refreshed; no new dialog, flag reset or timer happens
		// on this path.
		if (chatMessagesDialog != null && chatMessagesDialog.isShowing()) {
			chatMessagesDialog.refreshChatList();
		} else {
			// Create ChatListArrayAdapter object only once if it's null.
			if (chatListAdapter == null) {
				chatListAdapter = new ChatListArrayAdapter(activity,
						R.layout.chatlist_row_layout, R.id.uNameTxt,
						offlineChats);
			}

			chatMessagesDialog = ChatMessageDialog.getInstance(activity,
					roobrooApp, chatListAdapter, this);
			chatMessagesDialog.showPopup();
			hasPendingChats = false;
			if (autoDismis && autoDismisTimeInMiliSecs > 0) {
				// Any earlier auto-dismiss timer is cancelled first so only one pending dismissal
				// exists.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						chatMessagesDialog.dismiss();
						timer.cancel();
					}
				}, autoDismisTimeInMiliSecs);
			}
		}
	}

	/**
	 * Only a call from the activity that opened the dialog drops the activity reference. Either
	 * way the dialog is closed and its auto-dismiss timer cancelled.
	 */
	public synchronized void dismisChatDialog(Activity currentActi) {
		Activity acti = null;
		if (parentActivity != null) {
			acti = parentActivity.get();
		}
		if (acti == currentActi) {
			if (chatMessagesDialog != null) {
				chatMessagesDialog.dismiss();
				chatMessagesDialog = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			parentActivity = null;
		} else if (chatMessagesDialog != null) {
			chatMessagesDialog.dismiss();
			chatMessagesDialog = null;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	public synchronized boolean isChatDialogShowing() {
		return chatMessagesDialog != null ? chatMessagesDialog.isShowing()
				: false;
	}

	public String getAllChatsOfBuddy(String buddyName) {
		if (buddyName != null) {
			// With no adapter yet, matching queued messages are joined by newlines and removed
			// from the queue, so each is handed out once. For example a queue of A "hi", B "yo", A
			// "bye" asked for "a" returns "hi\nbye" and leaves only B's message; null means none
			// matched.
			if (chatListAdapter != null) {
				return chatListAdapter.getAllChatsOfBuddy(buddyName);
			} else {
				StringBuffer msg = null;
				synchronized (offlineChats) {
					ListIterator<ChatMessage> iterator = offlineChats
							.listIterator();
					while (iterator.hasNext()) {
						ChatMessage chat = iterator.next();
						if (chat.getBuddyName().equalsIgnoreCase(buddyName)) {
							if (msg == null) {
								msg = new StringBuffer(chat.getMessage());
							} else {
								msg.append("\n" + chat.getMessage());
							}
							iterator.remove();
						}
					}
				}
				return msg != null ? msg.toString() : null;
			}
		}
		return null;
	}

	public synchronized void clearAllChats() {
		if (chatListAdapter != null) {
			chatListAdapter.clear();
		}
		// Both the adapter and the queue are emptied, since messages may sit in either.
		if (offlineChats != null) {
			synchronized (offlineChats) {
				offlineChats.clear();
			}
		}
		hasPendingChats = false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		offlineChats = null;
		roobrooApp = null;
		if (chatMessagesDialog != null) {
			chatMessagesDialog.dismiss();
			chatMessagesDialog = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
