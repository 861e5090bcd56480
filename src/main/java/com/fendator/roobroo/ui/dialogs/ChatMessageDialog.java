/*
 * A popup that lists chat messages from a shared adapter. At most one instance is tracked in the
 * static chatDialog, and getInstance dismisses the previous one before making a new one. Tapping a
 * row opens ChatActivity for that buddy through a weak reference to the activity. The back key
 * clears all chats through the handler, and refreshChatList posts a redraw to the UI thread.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.ChatMessage;
import com.fendator.roobroo.commons.ChatMessageHandler;
import com.fendator.roobroo.ui.activities.ChatActivity;
import com.fendator.roobroo.ui.listAdapters.ChatListArrayAdapter;

import java.lang.ref.WeakReference;

/**
 * 
 * This class is used to show the list of chat messages for all buddies.
 *
 */
public class ChatMessageDialog extends Dialog implements AdapterView.OnItemClickListener, Runnable{
	/**
	 * The latest instance from getInstance; it is cleared in onStop and onItemClick.
	 */
	private static ChatMessageDialog chatDialog = null;
	private String LOG_TAG = ChatMessageDialog.class.getSimpleName();
	private RoobrooApp rbrApp = null;
    private ListView chatListView = null;
	private TextView title = null;
	private ChatListArrayAdapter chatListArrAdapter = null;
	/**
	 * Weak, so the popup does not keep its activity alive; the context must be an Activity, or the
	 * cast throws.
	 */
	private WeakReference<Activity> activityRef = null;
	private ChatMessageHandler chatHandler = null;

	// Width of pop up
	private final int POPUP_WIDTH = 320;  
	
	private ChatMessageDialog(Context context, RoobrooApp roobrooApp, ChatListArrayAdapter chatListAdapter, ChatMessageHandler chatHandler) {
		super(context, R.style.RoobrooDialogTheme);
		rbrApp = roobrooApp;
		activityRef = new WeakReference<Activity>((Activity)context);
		chatListArrAdapter = chatListAdapter;
		this.chatHandler = chatHandler;
	}

	/**
	 * The previous popup is dismissed before it is replaced, so only one popup from this factory
	 * is on screen at a time.
	 */
	public static ChatMessageDialog getInstance(Context context, RoobrooApp roobrooApp, ChatListArrayAdapter chatListAdapter, ChatMessageHandler chatHandler) {
		if(chatDialog != null) {
			chatDialog.dismiss();
			chatDialog = null;
		}
		
		chatDialog = new ChatMessageDialog(context, roobrooApp, chatListAdapter, chatHandler);

		return chatDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_chatlist);

		chatListView = (ListView)findViewById(R.id.chatListView);
		title = (TextView)findViewById(R.id.chatListTitle); 
		title.setText("Chat Messages");

		chatListView.setAdapter(chatListArrAdapter);
		chatListView.setOnItemClickListener(this);		
	}

	/**
	 * Show PopUp with chat list
	 */
    public void showPopup(){
    	Log.i(LOG_TAG, "Inside showPopup");
    	// show() comes first because it runs onCreate on the first call; the window size is
    	// applied after that, and the height is left to the theme.
    	show();
    	DisplayMetrics dm = rbrApp.getDisplayMetrics();
    	Window wnd = getWindow();
        WindowManager.LayoutParams lp = wnd.getAttributes();
        lp.x = 0;
        lp.width = (int) (dm.density * POPUP_WIDTH);
        lp.y = (int) (dm.density * 0);
        wnd.setAttributes(lp);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.e(LOG_TAG,"onStart is called ");
    	// A popup with an empty list closes as soon as it starts; otherwise the list is redrawn
    	// with the current data.
    	if(chatListArrAdapter.getChatListSize() <= 0)
    	{
    		dismiss();
    	}else{
    		chatListArrAdapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.e(LOG_TAG,"onStop is called ");
    	// A closed popup leaves the static field, so it does not keep its activity alive.
    	if(chatDialog == this) {
    		chatDialog = null;
    	}
    }

	/**
	 * Handler for the onItemClick
	 * If the chat message is clicked it shows the conversations between Buddies.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes the popup before opening the chat.
		if(chatDialog != null) {
			chatDialog.dismiss();
			chatDialog = null;
		}
		ChatMessage chatMessage = chatListArrAdapter.getItem(position);
		if(chatMessage != null) {
			Activity homeActivity = activityRef.get();
			if(homeActivity != null) {
				Intent intent = new Intent(homeActivity, ChatActivity.class);
				// Adds the new-task flag to the launch intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("buddyName", chatMessage.getBuddyName());
				intent.putExtra("chatMessages", chatMessage.getMessage());
				homeActivity.startActivity(intent);
			}
			Log.e(LOG_TAG,"Buddy doesnt exists in your Buddy List");
		}
		else{
			Log.e(LOG_TAG,"ChatMessage is NULL");
		}
	}

	public void refreshChatList(){
		// post runs run() on the list view's UI thread, so this can be called from other threads;
		// chatListView is set in onCreate, so the popup must have been created first.
		chatListView.post(this);
	}
	@Override
	public void run() {
		chatListArrAdapter.notifyDataSetChanged();
	}
	@Override
	public void onBackPressed() {
	    // The superclass cancels the popup; then every chat is cleared through the handler.
	    super.onBackPressed();
	    chatHandler.clearAllChats();
	}
}
