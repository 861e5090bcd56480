/*
 * Shows the call screen for an incoming call, an outgoing call or a session invitation, chosen by
 * the integer call type passed in the intent. Any listed button, or back, sends the answer through
 * the native user object along with the buddy name, call type, dialog ID, meeting ID and subject,
 * and stops the ringtone. While resumed, the screen is registered with the application as the
 * calling activity.
 */
package com.fendator.roobroo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.jni.CWUser;

/**
 * Shows an incoming or outgoing call screen where the user
 * can accept or deny the call.
 */
public class NewCallActivity extends RbrActivity implements View.OnClickListener{
	private Button btn_accept = null;
	private Button btn_deny = null;
	private TextView callerName= null;
	private TextView callType= null;
	private String buddyUserName = null;
	private int callReqType = 0;
	private int callDialogID = 0;
	private int meetingID = 0;
	private String meetingSubject = null;

	@Override
	protected 
	void onCreate(Bundle savedInstanceState) {
		Log.i("NewCallActivity","Inside OnCreate of NewCallActivity");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		buddyUserName = intent.getStringExtra("buddyName");
		// Missing extras default to 0, which is shown as an incoming call with dialog and meeting
		// ID 0.
		callReqType = intent.getIntExtra("callReqType", 0);
		callDialogID = intent.getIntExtra("dlgID", 0);
		meetingID = intent.getIntExtra("meetingID",0);
		meetingSubject = intent.getStringExtra("meetingSub");
		// 2 is an outgoing call
		if(callReqType == 2){
			setContentView(R.layout.calling_activity_outgoing);
			btn_deny = (Button) findViewById(R.id.btn_call_deny); 
			btn_deny.setText(R.string.cancelLbl);
	        btn_deny.setOnClickListener(this);
		}
		else{
			setContentView(R.layout.calling_activity_incoming);
			btn_accept = (Button) findViewById(R.id.btn_call_accept);
			btn_accept.setOnClickListener(this);
		}
		// The outgoing layout has only the deny button, while the incoming one also has accept.
		// Deny is looked up again here so its listener is set in either layout.
		btn_deny = (Button) findViewById(R.id.btn_call_deny); 
        btn_deny.setOnClickListener(this);
        
        callerName = (TextView)findViewById(R.id.caller_name);
        callType = (TextView)findViewById(R.id.call_type);
        setTitle(R.string.strNewCall);
        callerName.setText(buddyUserName);
        
		// Types 1 and 3 both show the session-invitation label; any value other than 1, 2 or 3
		// shows the incoming-call label.
		switch(callReqType){
			case 0:
				callType.setText(getString(R.string.strIncomingCall)); break;
			case 1:
				callType.setText(getString(R.string.strSessionInvitaion)); break;
			case 2:
				callType.setText(getString(R.string.strOutGoingCall)); break;
			case 3:
				callType.setText(getString(R.string.strSessionInvitaion)); break;
			default:
		          callType.setText(getString(R.string.strIncomingCall));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // The application holds a reference to this screen only between onResume and onPause.
        roobrooApp.setCallingActivityReference(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
       	 roobrooApp.setCallingActivityReference(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        // super finishes the activity; the denial is still sent to the native side afterwards.
        eventGrant(false);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// btn_yes and btn_cancel count as accept and deny too. Any click, even on an unlisted
			// view, ends with RESULT_OK and finish.
			case R.id.btn_yes :
			case R.id.btn_call_accept : 
				eventGrant(true); break;
			case R.id.btn_cancel :
			case R.id.btn_call_deny : 
				eventGrant(false); break;			
		}
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Sends every value read from the intent, together with the answer, then silences the ringer.
	 */
	private void eventGrant(boolean ret){
		CWUser cwUser = roobrooApp.getCWUser();
		cwUser.eventGrant(cwUser.getID(), ret, buddyUserName, callReqType ,callDialogID, meetingID,meetingSubject);
		// stop the ringer
		roobrooApp.stopRingTone();
	}
}
