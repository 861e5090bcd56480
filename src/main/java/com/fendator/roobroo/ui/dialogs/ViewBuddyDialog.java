/*
 * Popup offering call, text chat and remove actions for one buddy, each forwarded to the
 * IBuddyListContainer given at construction. showPopUp shows the dialog, fills the name and
 * presence icon, and remembers the buddy so a later click acts on it. Every click dismisses the
 * popup first. destroy drops the view, container and buddy references, after which the popup must
 * not be shown or clicked again.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.ui.interfaces.IBuddyListContainer;

public class ViewBuddyDialog extends Dialog implements View.OnClickListener {

	private IBuddyListContainer parent 			= null;

	private Buddy currentBuddy 					= null;

	private TextView buddyNametxtView 			= null;

	private ImageView buddyImageView			= null;

	private Button callBuddyBtn 				= null;

	private Button textChatBuddyBtn 			= null;

	private Button removeBuddyBtn 				= null;
			
	public ViewBuddyDialog(Context context,IBuddyListContainer bListContainer) {
		super(context, R.style.RoobrooDialogTheme);
		parent = bListContainer;
		Log.i("ViewBuddyPopup", "Constructor finished");
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.popup_buddy_click);
		
		buddyImageView = (ImageView) findViewById(R.id.buddyImgView);
		buddyNametxtView = (TextView) findViewById(R.id.buddyNameTxt);
		
		callBuddyBtn = (Button) findViewById(R.id.callBuddyBtn);
		textChatBuddyBtn = (Button) findViewById(R.id.textChatToBuddyBtn);
		removeBuddyBtn = (Button) findViewById(R.id.removeBuddyBtn);
		
		callBuddyBtn.setOnClickListener(this);
		textChatBuddyBtn.setOnClickListener(this);
		removeBuddyBtn.setOnClickListener(this);
		
		this.setCanceledOnTouchOutside(true);
		Log.i("ViewBuddyPopup", "onCreate finished");
	}

	public void showPopUp(Buddy buddy)
	{
		// show() comes first because the views are looked up in onCreate, which runs on the first
		// show; filling them earlier would hit null fields.
		show();
		
		// Offline buddies cannot be called, so only the call button is toggled; the chat and
		// remove buttons are left as they are.
		if(buddy.isOffline()){
			buddyImageView.setBackgroundResource(R.drawable.offline);
			callBuddyBtn.setEnabled(false);
		}else{
			buddyImageView.setBackgroundResource(R.drawable.online);
			callBuddyBtn.setEnabled(true);
		}
		
		buddyNametxtView.setText(buddy.getDisplayName());

		// Click handling reads this buddy, so each showPopUp replaces the target of the next
		// action.
		currentBuddy = buddy;
	}

	/**
	 * Dismisses only while showing, so calling it on a hidden popup does nothing.
	 */
	public void dismisPopup()
	{
		if(this.isShowing())
			dismiss();
	}
	
	/**
	 * Releases the views, the container and the buddy; showPopUp and onClick dereference them, so
	 * neither may run after this.
	 */
	public void destroy(){
		buddyNametxtView = null;
		buddyImageView = null;
		callBuddyBtn = null;
		textChatBuddyBtn = null;
		removeBuddyBtn = null;
		parent = null;
		currentBuddy = null;
	}
	
	/**
	 * Closes the popup before forwarding, then passes the buddy from the last showPopUp to the
	 * matching container action.
	 */
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.callBuddyBtn:{
				parent.callBuddy(currentBuddy);
			}break;
			case R.id.textChatToBuddyBtn:{
				parent.sendTextMessage(currentBuddy);
			}break;
			case R.id.removeBuddyBtn:{
				parent.deleteBuddy(currentBuddy);
			}break;
		}
	}
}
