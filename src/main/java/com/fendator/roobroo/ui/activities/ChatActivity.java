/*
 * Runs a chat window with one buddy, whose name comes from the "buddyName" intent extra. Outgoing
 * text is echoed locally and sent through the user object. Incoming messages, typing commands and
 * status notices are handed to a MessageProcessor as typed Message objects and come back to
 * handleMessage, which updates the display box or the status line. Consecutive lines from the same
 * sender share a single coloured, bold name prefix, tracked by lastNameInDispBox. A TaskScheduler
 * built with Tasks.ChatMsgHide calls back into doTask, which clears the status line.
 */
package com.fendator.roobroo.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.Tasks;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.interfaces.ITask;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.util.MessageProcessor;
import com.fendator.roobroo.util.TaskScheduler;

/****************************************************************************
 *                 Class for CHAT WINDOW
 ****************************************************************************/
public class ChatActivity extends RbrActivity implements View.OnClickListener, IMessageHandler,
		TextView.OnEditorActionListener, TextWatcher, ITask {

	/**
	 * chatTypeBox is the input field and chatDispBox the transcript; the transcript only ever
	 * grows by append.
	 */
	private EditText chatTypeBox = null, chatDispBox = null;

	private Buddy remoteBuddy = null;

	private TextView txtTitle = null, chatStatustxtView = null;

	private String selfName = null, buddyName;

	/**
	 * Message type codes, set before processMessage and switched on in handleMessage.
	 */
	private final int CHAT_RECEIVED = 101, CHAT_CMD_RECEIVED = 102,
			SHOW_BUDDY_STATUS = 103;

	/**
	 * True once a "typing" command (1) has been sent and no "stopped" command (0) has followed; it
	 * makes each transition send exactly one command.
	 */
	private boolean isTyping = false;

	/**
	 * Name of the sender of the last transcript line; it starts empty so the first message from
	 * either side gets a name prefix.
	 */
	private String lastNameInDispBox = null;

	private SpannableStringBuilder remoteStringSpan = null, myStringSpan = null;

	/**
	 * Prefix for own lines; its full length of 5 characters is styled bold and coloured.
	 */
	private final String myChatDispName = "Me : ";

	private int remoteColor = 0, myColor = 0;

	private TaskScheduler taskScheduler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImageButton sendBtn = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);

		// The same object is both the context and the task target, so doTask receives the
		// ChatMsgHide callbacks.
		taskScheduler = new TaskScheduler(this, this, Tasks.ChatMsgHide, 10000);

		buddyName = getIntent().getStringExtra("buddyName");
		chatTypeBox = (EditText) findViewById(R.id.chatTypeWindow);
		chatDispBox = (EditText) findViewById(R.id.chatDispWindow);
		chatStatustxtView = (TextView) findViewById(R.id.chatStatusWindow);
		txtTitle = (TextView) ((RelativeLayout) findViewById(R.id.chatWndTitleBar))
				.findViewById(R.id.titleTextView);

		sendBtn = (ImageButton) findViewById(R.id.sendBtn);
		if (sendBtn != null)
			sendBtn.setOnClickListener(this);
		if (chatTypeBox != null) {
			chatTypeBox.setOnEditorActionListener(this);
			chatTypeBox.addTextChangedListener(this);
		}

		// A buddy missing from the buddy list is replaced by a new Buddy with an empty second
		// argument, so remoteBuddy is non-null from here on.
		remoteBuddy = roobrooApp.getApplicationWindow().getBuddyFromBuddyList(
				buddyName);
		if (remoteBuddy == null) {
			remoteBuddy = new Buddy(buddyName, "");
		}
		selfName = roobrooApp.getCWUser().getUserName();
		remoteColor = getResources().getColor(R.color.remotebuddyChatColor);
		myColor = getResources().getColor(R.color.myChatColor);
		remoteStringSpan = new SpannableStringBuilder();
		myStringSpan = new SpannableStringBuilder(myChatDispName);
		lastNameInDispBox = new String();

		String title = remoteBuddy.getDisplayName();
		if (txtTitle != null)
			txtTitle.setText(title);

		chatDispBox
				.append("\n"
						+ buddyName
						+ ((remoteBuddy.isOffline()) ? " is Offline but you "
								+ "can send offline msgs." : " is Online.")
						+ "\n");

		// Registers this activity as the buddy's chat window, and onResume repeats this.
		if (remoteBuddy != null)
			remoteBuddy.setChatWindow(this);

		// An incoming message carried in the launching intent is shown through the normal receive
		// path, so it gets the buddy's name prefix.
		String chatMsg = getIntent().getStringExtra("chatMessages");

		if (chatMsg != null) {
			chatReceived(chatMsg);
		}
		// Dismiss the keyguard while this window is shown
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (remoteBuddy != null) {
			// Re-registers this window and writes the buddy back to the list, in case another
			// window took the registration while this one was paused.
			remoteBuddy.setChatWindow(this);
			roobrooApp.getApplicationWindow().updateBuddyInBuddyList(
					remoteBuddy);
		}
		// Dismiss the keyguard while this window is shown
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	/**
	 * Routes the status line through the message processor so that handleMessage appends the same
	 * online or offline notice that onCreate writes.
	 */
	public void showBuddyStateMessage() {
		if (chatDispBox != null) {
			MessageProcessor messageProcessor = MessageProcessor
					.getMessageProcessor(this, this);
			messageProcessor.getMessage().type = SHOW_BUDDY_STATUS;
			messageProcessor.processMessage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (remoteBuddy != null)
			roobrooApp.getApplicationWindow().updateBuddyInBuddyList(
					remoteBuddy);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the registration only if it still points here, so a newer chat window for the
		// same buddy stays attached.
		if (remoteBuddy.getChatWindow() == this)
			remoteBuddy.setChatWindow(null);
	}

	public void onClick(View v) {
		// Input that is only whitespace sends nothing, and the box keeps its text.
		String msg = chatTypeBox.getText().toString().trim();
		if (msg.length() > 0) {
			sendChat(msg);
			chatTypeBox.setText(null);
		}
	}

	public void chatCommandReceived(String cmd) {
		// Each incoming command or message resets the scheduler's elapsed time before the message
		// is queued.
		taskScheduler.resetElapsedTime();
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message message = messageProcessor.getMessage();
		message.type = CHAT_CMD_RECEIVED;
		message.string = cmd;
		messageProcessor.processMessage();
	}

	public void chatReceived(String msg) {
		taskScheduler.resetElapsedTime();
		MessageProcessor messageProcessor = MessageProcessor
				.getMessageProcessor(this, this);
		Message message = messageProcessor.getMessage();
		message.type = CHAT_RECEIVED;
		message.data = null;
		message.string = msg;

		messageProcessor.processMessage();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean retType = false;

		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String msg = chatTypeBox.getText().toString().trim();
			if (msg.length() > 0) {
				sendChat(msg);
				chatTypeBox.setText(null);
			}
		}
		// Always false, so the event is never reported as consumed.
		return retType;
	}

	public void handleMessage(Message message) {
		String msg = null;

		switch (message.type) {
		case CHAT_RECEIVED:
			chatStatustxtView.setText(null);
			chatStatustxtView.invalidate();
			msg = message.string;
			// A name change starts a new prefixed block. For buddy "ann" the prefix is "ann : "
			// and the style spans cover 0 to 5, which is "ann :". A repeat from the same sender,
			// compared without case, is appended plain.
			synchronized (lastNameInDispBox) {
				if (!lastNameInDispBox.equalsIgnoreCase(buddyName)) {
					lastNameInDispBox = buddyName;
					remoteStringSpan.clear();
					remoteStringSpan.insert(0, lastNameInDispBox + " : ");
					remoteStringSpan.setSpan(
							new StyleSpan(android.graphics.Typeface.BOLD), 0,
							lastNameInDispBox.length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remoteStringSpan.setSpan(new ForegroundColorSpan(
							remoteColor), 0, lastNameInDispBox.length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remoteStringSpan.append(msg);
					chatDispBox.append(remoteStringSpan);
					chatDispBox.append("\n");
				} else
					chatDispBox.append(msg + "\n");
			}
			break;

		case CHAT_CMD_RECEIVED:
			msg = message.string;
			// Commands are not added to the transcript; they only replace the status line.
			chatStatustxtView.setText(msg);
			chatStatustxtView.invalidate();
			break;

		case SHOW_BUDDY_STATUS:
			chatDispBox
					.append("\n"
							+ buddyName
							+ ((remoteBuddy.isOffline()) ? " is Offline but you "
									+ "can send offline msgs."
									: " is Online.") + "\n");
			break;
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Sends 1 when the box goes from empty to non-empty and 0 when it goes back. Typing "h" then
	 * "i" sends one 1. The setText(null) after sending empties the box and sends one 0.
	 */
	public void afterTextChanged(Editable s) {
		boolean hasText;
		if (chatTypeBox.getText().toString().trim().length() > 0)
			hasText = true;
		else
			hasText = false;

		if (hasText) {
			if (!isTyping) {
				sendChatCommand((byte) 1);
				isTyping = true;
			}
		} else if (isTyping) {
			sendChatCommand((byte) 0);
			isTyping = false;
		}
	}

	public void sendChatCommand(byte cmd) {
		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.chatCommand(cwUser.getID(), cmd, buddyName);
	}

	private void sendChat(String message) {

		synchronized (lastNameInDispBox) {
			// Same grouping as incoming text, keyed on selfName; it is echoed locally before
			// chatMessageTyped is called.
			if (!lastNameInDispBox.equalsIgnoreCase(selfName)) {
				lastNameInDispBox = selfName;
				myStringSpan.clear();
				myStringSpan.insert(0, myChatDispName);
				myStringSpan.setSpan(
						new StyleSpan(android.graphics.Typeface.BOLD), 0,
						myChatDispName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				myStringSpan
						.setSpan(new ForegroundColorSpan(myColor), 0,
								myChatDispName.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				myStringSpan.append(message);
				chatDispBox.append(myStringSpan);
				chatDispBox.append("\n");
			} else
				chatDispBox.append(message + "\n");
		}

		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.chatMessageTyped(cwUser.getID(), message, buddyName);
		chatTypeBox.setText(null);
	}

	@Override
	public void doTask(Tasks taskCode) {
		// Only ChatMsgHide is acted on; it blanks the status line that CHAT_CMD_RECEIVED filled.
		if (taskCode == Tasks.ChatMsgHide) {
			chatStatustxtView.setText(null);
			chatStatustxtView.invalidate();
		}
	}
}
