/*
 * Shows one session's chat. Typed lines go out through the session and are added to a display box.
 * Incoming lines and typing-status commands arrive on callbacks, are packed into a Message and
 * given to a MessageProcessor built with this fragment as its handler, and handleMessage then
 * updates the views. Consecutive lines from one sender share a single bold, coloured "name : "
 * header, tracked in lastNameInDispBox, and every line is also saved to the session as HTML.
 * onCreate registers the fragment with the app's chat popout, and onCreateView must run before any
 * callback, because the callbacks use the views, session and scheduler it sets up.
 */
package com.fendator.roobroo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.Tasks;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.interfaces.ITask;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.interfaces.IChatWindow;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.MessageProcessor;
import com.fendator.roobroo.util.TaskScheduler;

public class ChatFragment extends Fragment implements TextView.OnEditorActionListener,
		View.OnClickListener, TextWatcher, IMessageHandler, ITask, IChatWindow {
	private RelativeLayout mainLayout = null;
	private EditText chatDispBox = null;
	private EditText chatBox = null;
	private TextView chatStatus = null;
	private ImageButton sendBtn = null;
	private Session session = null;
	private ISessionActivity sessionActi = null;
	/**
	 * Name of the sender whose header was written last. It starts as "", so the first line from
	 * anyone always gets a header.
	 */
	private String lastNameInDispBox = "";
	private String selfName = null;
	/**
	 * Typing state last sent to the remote side, so a command goes out only when the state changes
	 * and not on every keystroke.
	 */
	private boolean isTyping = false;
	private int remoteColor = 0;
	private int myColor = 0;
	private SpannableStringBuilder remoteStringSpan = null;
	private SpannableStringBuilder myStringSpan = null;
	/**
	 * Five characters long, and the bold and colour spans in sendChat cover exactly these five.
	 */
	private final String myChatDispName = "Me : ";
	/**
	 * Type codes written into Message.type by chatReceived and chatCommandReceived and switched on
	 * in handleMessage.
	 */
	private final int CHAT_RECEIVED = 101;
	private final int CHAT_CMD_RECEIVED = 102;
	private TaskScheduler taskScheduler = null;
	private RoobrooApp roobrooApp = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sessionActi = (ISessionActivity) getActivity();
		session = sessionActi.getSessionObject();
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.chat_fragment, container, false);
		chatDispBox = (EditText) mainLayout.findViewById(R.id.chatDispWindow);
		chatStatus = (TextView) mainLayout.findViewById(R.id.chatStatusWindow);
		chatBox = (EditText) mainLayout.findViewById(R.id.chatTypeWindow);
		chatBox.setOnEditorActionListener(this);
		chatBox.addTextChangedListener(this);
		sendBtn = (ImageButton) mainLayout.findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		selfName = session.getSelfName();
		remoteColor = sessionActi.getActivity().getResources()
				.getColor(R.color.remotebuddyChatColor);
		myColor = sessionActi.getActivity().getResources()
				.getColor(R.color.myChatColor);

		remoteStringSpan = new SpannableStringBuilder();
		myStringSpan = new SpannableStringBuilder(myChatDispName);
		// Restores the session's earlier chat, so a recreated view shows the history and not an
		// empty box.
		SpannableStringBuilder oldChats = session.getChatMessages();
		if (oldChats != null)
			chatDispBox.append(oldChats);
		// Clears the typing status after 10 seconds without chat activity
		taskScheduler = new TaskScheduler(sessionActi.getActivity(), this,
				Tasks.ChatMsgHide, 10 * 1000);

		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

	}

	private void sendChatCommand(byte command) {
		session.chatCommand(session.getId(), command);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		roobrooApp = (RoobrooApp) getActivity().getApplication();
		roobrooApp.getChatPopout().setIChatWindow(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Writes the "Me : " header only when the previous line came from someone else. For example,
	 * sending "hi" then "there" shows "Me : hi" with styling, then a bare "there". Either way the
	 * displayed text is saved as HTML, and the line is then passed to the session.
	 */
	private void sendChat(String chat) {
		synchronized (lastNameInDispBox) {
			if (!lastNameInDispBox.equalsIgnoreCase(selfName)) {
				lastNameInDispBox = selfName;
				// The builder is reused for every header, so clearing it drops both the old text
				// and its spans before the header is rebuilt.
				myStringSpan.clear();
				myStringSpan.insert(0, myChatDispName);
				myStringSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, myChatDispName.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				myStringSpan.setSpan(
						new ForegroundColorSpan(myColor), 0,
						myChatDispName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				myStringSpan.append(chat);
				chatDispBox.append(myStringSpan);
				chatDispBox.append("\n");

				session.saveChatMessages(Html.toHtml(myStringSpan), true);
			} else {

				chatDispBox.append(chat + "\n");
				session.saveChatMessages(
						Html.toHtml(new SpannedString(chat)), true);
			}
		}

		session.chatMessageTyped(session.getId(), chat);

		// Emptying the box fires afterTextChanged, which sees no text and sends the "stopped
		// typing" command if one was pending.
		chatBox.setText(null);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Drops the fragment's references. handleMessage, sendChat and doTask dereference these
	 * fields, so they must not run after this.
	 */
	public void cleanUp() {
		session = null;
		sessionActi = null;
		chatBox = null;
		chatDispBox = null;
		chatStatus = null;
		sendBtn = null;
		lastNameInDispBox = "";
		remoteStringSpan = null;
		myStringSpan = null;
	}

	@Override
	public void handleMessage(Message msg) {
		// For CHAT_RECEIVED, msg.string holds the sender and msg.title holds the line. For
		// CHAT_CMD_RECEIVED, msg.string is the status text to show.
		switch (msg.type) {
		case CHAT_RECEIVED:
			chatStatus.invalidate();
			String from = msg.string;
			String line = msg.title;
			synchronized (lastNameInDispBox) {
				if (!lastNameInDispBox.equalsIgnoreCase(from)) {
					lastNameInDispBox = from;
					remoteStringSpan.clear();
					remoteStringSpan.insert(0, lastNameInDispBox
							+ " : ");
					// Length plus 2 covers the name and " :" but not the trailing space. For "Ann"
					// the header "Ann : " has six characters and the spans cover the first five.
					remoteStringSpan
							.setSpan(
									new StyleSpan(android.graphics.Typeface.BOLD), 0, lastNameInDispBox.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remoteStringSpan
							.setSpan(
									new ForegroundColorSpan(remoteColor), 0,
									lastNameInDispBox.length() + 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remoteStringSpan.append(line);
					chatDispBox.append(remoteStringSpan);
					chatDispBox.append("\n");
					session.saveChatMessages(Html.toHtml(remoteStringSpan), true);
				}

				else {
					chatDispBox
							.append(line + "\n");
					session.saveChatMessages(
							Html.toHtml(new SpannedString(line)), true);
				}
			}
			// When the chat view is not the one showing, the line is also shown as a long toast so
			// it is not missed.
			if (!sessionActi.isChatFragmentVisible())
				Toast.makeText(sessionActi.getActivity(),
						from + " : " + line,
						Toast.LENGTH_LONG).show();

			break;
		case CHAT_CMD_RECEIVED:
			chatStatus.setText(msg.string);
			chatStatus.invalidate();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean retType = false;
		// Sends on the IME send action or on an Enter key event. For IME actions the event can be
		// null, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String chat = chatBox.getText().toString().trim();
			// Whitespace-only input is not sent, and false is returned so the editor goes on
			// handling the action itself.
			if (chat.length() > 0) {
				sendChat(chat);
				chatBox.setText(null);
				retType = true;
			}

		}
		return retType;
	}

	@Override
	public void onClick(View v) {
		String chat = chatBox.getText().toString().trim();
		if (chat.length() > 0) {
			sendChat(chat);
			chatBox.setText(null);
		}
	}

	@Override
	public void afterTextChanged(Editable textBoxContent) {

		// Trimmed, so spaces alone do not count as typing.
		boolean hasText = chatBox.getText().toString().trim().length() > 0 ? true
				: false;
		// Notify the remote side when typing starts (1) or stops (0)
		if (hasText) {
			if (!isTyping) {
				sendChatCommand((byte) 1);
				isTyping = true;
			}
		} else {
			if (isTyping) {
				sendChatCommand((byte) 0);
				isTyping = false;
			}
		}
	}

	@Override
	public void doTask(Tasks taskCode) {
		if (taskCode == Tasks.ChatMsgHide) {
			chatStatus.setText(null);
			chatStatus.invalidate();
		}
	}

	@Override
	public void chatCommandReceived(String cmd) {
		// Restarts the ten-second count, so the status stays until ten seconds after the latest
		// command.
		taskScheduler.resetElapsedTime();
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(
				sessionActi.getActivity(), this);
		Message message = messageProcessor.getMessage();
		message.type = CHAT_CMD_RECEIVED;
		message.string = cmd;
		messageProcessor.processMessage();
	}

	@Override
	public void chatReceived(String from, String chat, boolean isLocal) {
		// Incoming chat also restarts the countdown that clears the status line.
		taskScheduler.resetElapsedTime();
		MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(sessionActi.getActivity(), this);
		Message message = messageProcessor.getMessage();
		message.type = CHAT_RECEIVED;
		message.data = null;
		message.string = from;
		message.title = chat;
		messageProcessor.processMessage();
	}
}
