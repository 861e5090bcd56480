/*
 * A dialog that reads a buddy user name and a group from a spinner and asks CWUser to add that
 * user. showAddBuddyDlg registers it with the app through putDialog, and every button press or
 * cancel removes it again with removeDialog; destroy drops all its references.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.jni.CWUser;

public class AddBuddyDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private String LOG_CAT = "AddBuddyPopup";
	private RoobrooApp 	roobrooApp = null;
    private Activity parent = null;
	private EditText buddyUserName = null;
	private Spinner buddyGroupName = null;
	private Button addBuddyBtn = null;
	private Button cancelBtn = null;
		
	/**
	 * The context must be an Activity whose application is a RoobrooApp, or the cast throws.
	 */
	public AddBuddyDialog(Activity context){
		super(context, R.style.RoobrooDialogTheme);
		roobrooApp = (RoobrooApp) context.getApplication();
        parent = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_add_buddy);
		
		buddyUserName = (EditText)findViewById(R.id.UserBuddyNameTxt);
		buddyGroupName = (Spinner)findViewById(R.id.groupNameCombo);
		addBuddyBtn = (Button)findViewById(R.id.addBuddyBtn);
		cancelBtn = (Button)findViewById(R.id.cancelAddBuddyBtn);
		addBuddyBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setOnCancelListener(this);
		setCanceledOnTouchOutside(false);
	}
	
	public void showAddBuddyDlg() {
		roobrooApp.putDialog(this);
		// Clears a name left over from earlier use; buddyUserName is assigned in onCreate, so this
		// must run after the dialog has been created.
		buddyUserName.setText(null);
	}
	
	public void onClick(View v) {
		
		// The dialog is dismissed and unregistered before the button is examined, so both buttons
		// close it.
		dismiss();
		roobrooApp.removeDialog(this);
		switch(v.getId()){
		case R.id.addBuddyBtn:
			String userName	= buddyUserName.getText().toString().trim();
			// Assumes the spinner has a selected item.
			String groupName = buddyGroupName.getSelectedItem().toString().trim();
			
			// The name is trimmed, so input made only of spaces counts as empty: a toast is shown
			// and nothing is added.
			if(userName.equals("") || userName.length()==0){
				Toast.makeText(parent, R.string.errorUserName, Toast.LENGTH_SHORT).show();
				buddyUserName.requestFocus();
				return;
			}
			
			Log.i(LOG_CAT, "You entered : "+userName +" and GroupName "+groupName);
			
			CWUser cwUser = roobrooApp.getCWUser();
			cwUser.addUser(cwUser.getID(), userName, groupName);
			break;
		
		case R.id.cancelAddBuddyBtn:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
		roobrooApp.removeDialog(this);
	}

	/**
	 * After this, any click or cancel would throw a NullPointerException on roobrooApp.
	 */
	public void destroy() {
        roobrooApp = null;
        parent = null;
        buddyUserName = null;
        buddyGroupName = null;
        addBuddyBtn = null;
        cancelBtn = null;
	}
}
