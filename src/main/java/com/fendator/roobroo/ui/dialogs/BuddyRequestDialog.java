/*
 * A popup for answering an incoming buddy request, tied to the notification ID given to showPopup.
 * Finish sends response code 1 to CWUser.notifyAddBuddyRequest, along with the allow radio, the
 * add-to-list checkbox and the chosen group. The remind-later button, any other clicked view and
 * cancel all send code 2 with the same fields. showPopup stores the name and ID before registering
 * the dialog with the app, and onStart builds the message from them.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.jni.CWUser;

public class BuddyRequestDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private RoobrooApp 	roobrooApp = null;
	/**
	 * Sizes in density-independent units, scaled in onCreate: at density 2.0 the popup is 700 by
	 * 600 pixels.
	 */
	private final int POPUP_HEIGHT = 350;
	private final int POPUP_WIDTH  = 300;
	
	/**
	 * Stays 0 until showPopup sets it; it is sent back so the reply matches the request.
	 */
	private int m_NotifyID = 0;
	private String mBuddyName = null;

	
	/**
	 * The name given here is replaced by the one passed to showPopup.
	 */
	public BuddyRequestDialog(RoobrooApp roobrooApp, Activity activity,String mBuddyName){
		super(activity, R.style.RoobrooDialogTheme);
		this.roobrooApp = roobrooApp;
		this.mBuddyName = mBuddyName;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_buddy_request);
		
		View v = findViewById(R.id.buddyReqPopFinishBtn);
		v.setOnClickListener(this);
		v = findViewById(R.id.buddyReqPopRemindLaterBtn);
		v.setOnClickListener(this);
		
		setOnCancelListener(this);
		
		DisplayMetrics dm = roobrooApp.getDisplayMetrics();
		Window wnd = getWindow();
        WindowManager.LayoutParams lp = wnd.getAttributes();
 
        // These offsets are in pixels and are not scaled by density, unlike the size.
        lp.x = 0;
        lp.height = (int)( dm.density * POPUP_HEIGHT);
        lp.width = (int)( dm.density * POPUP_WIDTH);
        lp.y = 20;
        
		wnd.setAttributes(lp);
		// Only the buttons or the back key can close the popup.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TextView buddyRequestMsg = (TextView)findViewById(R.id.buddyReqTxtView);
		// Built on every show, so a popup shown again names the buddy of its latest request.
		buddyRequestMsg.setText(mBuddyName+" "+roobrooApp.getResources().getString(R.string.strPopUpBuddyReq));
	}
	
	public void showPopup(String mBuddyName,int notifyId) {
		this.m_NotifyID = notifyId;
		this.mBuddyName = mBuddyName;
		roobrooApp.putDialog(this);
	}

	@Override
	public void onClick(View v) {
		// Dismisses and unregisters before branching, so each click sends exactly one reply.
		dismiss();
		roobrooApp.removeDialog(this);
		switch(v.getId())
		{
		case R.id.buddyReqPopFinishBtn:
			finishBuddyRequest();
			break;
		// Covers the remind-later button and any other view routed here.
		default:
			remindLaterBuddyRequest();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back is treated like remind later, so the request still gets a reply.
		roobrooApp.removeDialog(this);
		remindLaterBuddyRequest();
	}

	/**
	 * Reads the widgets at click time, so the views must already exist, and the spinner must have
	 * a selected item.
	 */
	public void finishBuddyRequest(){
		boolean isAllowed = false;
		boolean isAllowedToAddInBuddyList = false;
		
		RadioButton radioBtn = (RadioButton)findViewById(R.id.buddyReqAllowRadioBtn);
		isAllowed = radioBtn.isChecked();
		
		CheckBox chckBox = (CheckBox)findViewById(R.id.buddyReqAllowChckBox);
		isAllowedToAddInBuddyList = chckBox.isChecked();
		
		Spinner groupName = (Spinner)findViewById(R.id.buddyReqPopupGroupNameCombo);
		String groupNameTxt = groupName.getSelectedItem().toString();
		
		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.notifyAddBuddyRequest(m_NotifyID,1,groupNameTxt,isAllowed,isAllowedToAddInBuddyList);
		
	}
	
	/**
	 * Sends the same current choices as finishBuddyRequest, differing only in the response code.
	 */
	public void remindLaterBuddyRequest(){
		
		boolean isAllowed = false;
		boolean isAllowedToAddInBuddyList = false;
		
		RadioButton radioBtn = (RadioButton)findViewById(R.id.buddyReqAllowRadioBtn);
		isAllowed = radioBtn.isChecked();
		
		CheckBox chckBox = (CheckBox)findViewById(R.id.buddyReqAllowChckBox);
		isAllowedToAddInBuddyList = chckBox.isChecked();
		
		Spinner groupName = (Spinner)findViewById(R.id.buddyReqPopupGroupNameCombo);
		String groupNameTxt = groupName.getSelectedItem().toString();
		
		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.notifyAddBuddyRequest(m_NotifyID,2,groupNameTxt,isAllowed,isAllowedToAddInBuddyList);
		
	}
}
