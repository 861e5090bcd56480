/*
 * Lets the user check buddies in a grouped list and type extra comma-separated email addresses,
 * then sends one meeting invitation per recipient through the native user object when Done is
 * pressed. onCreate fills the list from the application window's buddy array and reads the meeting
 * ID, the session flag and the session ID from the launching intent. onClick validates the typed
 * addresses first and only then calls sendInvitationToUser. Its return value, together with the
 * typed text, decides whether the activity finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.fendator.roobroo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.ui.listAdapters.BuddyListExpandableListAdapter;
import com.fendator.roobroo.ui.listAdapters.BuddyListExpandableListAdapter.GroupEntry;
import com.fendator.roobroo.ui.listAdapters.BuddyListExpandableListAdapter.UserEntry;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class InviteBuddyInMeetingActivity extends RbrActivity implements View.OnClickListener {

    private static final String LOG_TAG = "InviteBuddyActi";
    private String meetingId = null;
    private EditText mEmailIDListText = null;
    private Button mDoneButton = null;
    private ExpandableListView mExpandableListView = null;
    private BuddyListExpandableListAdapter mBuddyListAdapter = null;
    private boolean isInviteFromSession = false;
    private int sessionId = 0 ;

    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
        setContentView(R.layout.add_invitee_in_meeting_activity);
        // The buddy array comes from the application-wide adapter, so the list shows what that
        // adapter holds at creation time. An empty array hides the list and its label, leaving
        // only the empty-state text visible.
        Buddy buddyList[] = roobrooApp.getApplicationWindow().getBuddyListArrAdapter().getUserBuddyList();
        mExpandableListView = (ExpandableListView) findViewById(R.id.budyyListExapandableView);
        mBuddyListAdapter =  new BuddyListExpandableListAdapter(this,buddyList, mExpandableListView);
        mExpandableListView.setAdapter(mBuddyListAdapter);
        // Expands the first group up front so its buddies are visible without a tap.
        mExpandableListView.expandGroup(0);
        TextView textView = (TextView)findViewById(R.id.emptyTextView);
        TextView buddyListMessageLabel = (TextView)findViewById(R.id.buddyListMessageLabel);
		if(buddyList.length > 0)
			textView.setVisibility(View.GONE);
		else{
			mExpandableListView.setVisibility(View.GONE);
			buddyListMessageLabel.setVisibility(View.GONE);
		}        
        mDoneButton = (Button) findViewById(R.id.addInviteeDoneBtn);
        mDoneButton.setText(R.string.doneText);
        mDoneButton.setOnClickListener(this);
        mEmailIDListText = (EditText) findViewById(R.id.emailIDListText);
        Intent intent = getIntent();
        // meetingId goes into every invitation, while sessionId (0 when the extra is absent) is
        // passed only with buddy invitations.
        meetingId = intent.getStringExtra("meetingID");
        isInviteFromSession = intent.getBooleanExtra("InvSession", false);
        sessionId  = intent.getIntExtra("sessionId", 0);
       
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.addInviteeDoneBtn:
			try {
				// Clears any earlier error so a now-valid list doesn't keep the old message.
				mEmailIDListText.setError(null);
				if(validateEmailList()){
					if(sendInvitationToUser(meetingId) == true){
						setResult(RESULT_OK);
			            finish(); 						
					}else{
						// No buddy was checked. Typed addresses were already invited by
						// sendInvitationToUser, so finishing reports RESULT_OK when text is
						// present and RESULT_CANCELED when nothing was sent at all.
						if(mEmailIDListText.getText().toString().trim().length() > 0){
							setResult(RESULT_OK);
				            finish(); 
						}else{
							setResult(RESULT_CANCELED);
				            finish(); 
						}
					}
				}else{
					// Nothing is sent when any address fails, because validation runs before
					// sendInvitationToUser.
					mEmailIDListText.setError(getString(R.string.errorEmailIDValidationMsg));
					
				} 
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG,"Error in sending data to server " + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one invitation per checked buddy across all groups, then one per typed address. It
	 * returns true only if at least one buddy was checked; typed addresses don't affect the
	 * result. Audio and screen share are sent as 1 and video as 0, whatever the session flag.
	 */
	private boolean sendInvitationToUser(String mID) throws UnsupportedEncodingException{
		 boolean isBuddySelected = false;
		 int readAudio = 1;
		 int readVideo =  0;
		 int screenShare = 1;
		  if(isInviteFromSession){
			  Log.d(LOG_TAG,"InviteFromSession is true......");
			  readAudio = 1;
			  readVideo =  0;
			  screenShare = 1;
		  }
		  UserEntry userEntry = null;
		  List<GroupEntry> groupList = mBuddyListAdapter.getGroups();
		  for(int i = 0; i < groupList.size(); i++){
			  GroupEntry selectedGroup = groupList.get(i);
			  List<UserEntry> userList = selectedGroup.getChilds();
			  for(int j = 0, userListSize = userList.size(); j< userListSize; j++){
				  userEntry = userList.get(j);
				  	if(userEntry.isChecked){
						if(!isBuddySelected)
							isBuddySelected = true;
						
						CWUser cwUser = roobrooApp.getCWUser();
						cwUser.sendInvitationToOneUser(cwUser.getID(), mID, userEntry.name,userEntry.email,readAudio, readVideo,screenShare ,sessionId);
					}		  
			  }
		 }
		 	String eMailIDList = mEmailIDListText.getText().toString().trim();
		 	if(eMailIDList.length() > 0){
		 		String emailInvitees[] = eMailIDList.split(",".intern());
		 		CWUser cwUser = roobrooApp.getCWUser();
		 		for(int i = 0; i < emailInvitees.length; i++){
		 			// Typed invitees go out with an empty name and session ID 0, unlike buddies,
		 			// which carry their name and the intent's session ID.
		 			cwUser.sendInvitationToOneUser(cwUser.getID(), mID, "",emailInvitees[i].trim(),readAudio, readVideo,screenShare ,0);
		 		}
		 	}
		 return isBuddySelected;
	}
	
	private boolean validateEmailList(){
		boolean ret = true;
		 String eMailIDList = mEmailIDListText.getText().toString().trim();
		 	if(eMailIDList.length() > 0){
		 		String emailIDs[] = eMailIDList.split(",".intern());
		 		for(int i =0; i< emailIDs.length; i++){
		 			if(!Patterns.EMAIL_ADDRESS.matcher(emailIDs[i].trim()).matches() || emailIDs[i].trim().equals("")){
		 				Log.e(LOG_TAG,"EMAIL " +emailIDs[i] +"  IN valid ");
		 				ret = false;
		 			}
		 			else
		 				Log.e(LOG_TAG,"EMAIL " +emailIDs[i] +" valid" );

		 		}
		 	}	
		 	
		 return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}
}
