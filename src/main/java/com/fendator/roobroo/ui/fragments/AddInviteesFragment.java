/*
 * Dialog fragment where the user ticks buddies in an expandable list and types comma-separated
 * email addresses, then creates the meeting held by the hosting CreateMeetingActivity and invites
 * them. The list is filled from the buddy array of the application window's adapter. Pressing done
 * validates the typed addresses first. Only if they pass does createMeeting run, then
 * sendInvitationToUser with the meeting id, and then the activity is finished.
 */
package com.fendator.roobroo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.jni.CWUser;
import com.fendator.roobroo.meeting.Meeting;
import com.fendator.roobroo.ui.activities.CreateMeetingActivity;
import com.fendator.roobroo.ui.listAdapters.BuddyListExpandableListAdapter;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AddInviteesFragment extends DialogFragment implements View.OnClickListener {
	
	private RelativeLayout mainLayout=null;
	
	private EditText mEmailIDListText=null;
	
	private Button mCreateMeetingButton=null;
	
	private ExpandableListView mExpandableListView=null;
	private BuddyListExpandableListAdapter mBuddyListAdapter=null;
	private RoobrooApp roobrooApp = null;
	public AddInviteesFragment() {
		// Empty constructor required for DialogFragment
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.add_invitee_in_meeting_fragment, container, false);
		roobrooApp=(RoobrooApp) getActivity().getApplication();
		Buddy[] buddyList = roobrooApp.getApplicationWindow().getBuddyListArrAdapter().getUserBuddyList();	
		mExpandableListView=(ExpandableListView)mainLayout.findViewById(R.id.budyyListExapandableView);
		mBuddyListAdapter=new BuddyListExpandableListAdapter(getActivity(), buddyList, mExpandableListView);
		mExpandableListView.setAdapter(mBuddyListAdapter);
		// Opens the first group so its buddies show without a tap.
		mExpandableListView.expandGroup(0);
		
		TextView textView = (TextView) mainLayout.findViewById(R.id.emptyTextView);
		TextView buddyListMessageLabel = (TextView) mainLayout.findViewById(R.id.buddyListMessageLabel);
		
		// With buddies, the empty text is hidden; with none, the list and its label are hidden and
		// only the empty text stays.
		if(buddyList.length > 0)
			textView.setVisibility(View.GONE);
		else {
			mExpandableListView.setVisibility(View.GONE);
			buddyListMessageLabel.setVisibility(View.GONE);
		}
		
		mCreateMeetingButton = (Button) mainLayout.findViewById(R.id.addInviteeDoneBtn);
		mCreateMeetingButton.setOnClickListener(this);
		mEmailIDListText=(EditText) mainLayout.findViewById(R.id.emailIDListText);
		return mainLayout;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.addInviteeDoneBtn:
			try {
				// Clears any earlier error, so a list that now passes shows none.
				mEmailIDListText.setError(null);
				if(validateEmailList()){
					createMeeting();
					// Reached only after the meeting is created and every invitation is sent; a
					// failed check keeps the activity open with the error on the field.
					getActivity().finish();
				}else{
					mEmailIDListText.setError(getActivity().getString(R.string.errorEmailIDValidationMsg));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	private void createMeeting() throws UnsupportedEncodingException{
		Meeting createMeeting = ((CreateMeetingActivity)getActivity()).getCreateMeeting();
		CWUser cwUser = roobrooApp.getCWUser();		
		// Invitations follow this call, using the id read from the meeting object afterwards.
		cwUser.createMeeting(cwUser.getID(), createMeeting);
		sendInvitationToUser(createMeeting.getMeetingId());
	}
	
	private void sendInvitationToUser(String meetingID) throws UnsupportedEncodingException{
		// Every invitation, from a buddy or a typed address, is sent with audio 0, video 0, share
		// 1 and a last argument of 0.
		int audioState=0;
		int videoState=0;
		int shareState=1;
		List<BuddyListExpandableListAdapter.GroupEntry> groupList  = mBuddyListAdapter.getGroups();
		CWUser cwUser = roobrooApp.getCWUser();
		for(int i=0; i<groupList.size();i++){
			List<BuddyListExpandableListAdapter.UserEntry> userList = groupList.get(i).getChilds();			
			for(int j=0; j<userList.size(); j++){
				BuddyListExpandableListAdapter.UserEntry userEntry = userList.get(j);				
				// Only checked entries in each group are invited, each with its name and email.
				if(userEntry.isChecked){
					cwUser.sendInvitationToOneUser(cwUser.getID(), meetingID, userEntry.name, userEntry.email, audioState, videoState, shareState, 0);
				}
			}
		}
		String eMailIDList = mEmailIDListText.getText().toString().trim();
		if(eMailIDList.length()>0){
			// The text and each address are trimmed, as in validation.
			String[] emailInvitees = eMailIDList.split(",".intern());
			// One call per address, each sent with an empty name.
			for(int i=0;i<emailInvitees.length;i++){
				cwUser.sendInvitationToOneUser(cwUser.getID(), meetingID, "", emailInvitees[i].trim(), audioState, videoState, shareState, 0);
			}
		}
	}
	
	private boolean validateEmailList(){
		boolean ret = true;
		String eMailIDList=mEmailIDListText.getText().toString().trim();
		if(eMailIDList.length()>0){
			String[] emailIDs = eMailIDList.split(",".intern());
			for (int i=0;i<emailIDs.length;i++) {
				if (!Patterns.EMAIL_ADDRESS.matcher(emailIDs[i]).matches()|| emailIDs[i].equals("")) {
					// The loop doesn't stop here; one failing part is enough to make the result
					// false.
					ret=false;
				}
			}
		}else{
			// An empty field passes, so a meeting can go ahead with buddy invitations only.
			ret=true;
		}	
		return ret;
	}
}
