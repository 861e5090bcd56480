/*
 * Collects a meeting ID, display name and optional password, and hands them to the hosting
 * LoginActivity to join a meeting. onCreateView inflates the form and routes the three fields'
 * keyboard actions and the button's clicks to this fragment. onActivityCreated then caches the
 * activity and, when the launching intent carries a URI with a query, pre-fills the ID and
 * password from it. The button and the keyboard's Done action both run joinMeeting, which checks
 * the ID and then the name, and forwards only when both are non-blank. tryAgain empties the form
 * for a new attempt.
 */
package com.fendator.roobroo.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.ui.activities.LoginActivity;

public class JoinMeetingFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener{

	/**
	 * Set only in onActivityCreated, so joinMeeting and its toasts depend on onActivityCreated
	 * having run first.
	 */
	private LoginActivity loginActivity=null;
	private ScrollView mainLayout=null;
	
	private EditText meetingIdTxt=null;
	private EditText displayNameTxt=null;
	private EditText joinPassTxt=null;
	private Button joinMeetingBtn= null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// the layout's root must be a ScrollView for this cast to succeed.
		mainLayout = (ScrollView) inflater.inflate(R.layout.join_meeting_fragment,container, false);
		meetingIdTxt = (EditText) mainLayout.findViewById(R.id.meetingIdTxt);
		displayNameTxt = (EditText) mainLayout.findViewById(R.id.displayNameTxt);
		joinPassTxt = (EditText) mainLayout.findViewById(R.id.passwordTxt);
		joinMeetingBtn = (Button) mainLayout.findViewById(R.id.joinMeetingBtn);
		
		meetingIdTxt.setOnEditorActionListener(this);
		displayNameTxt.setOnEditorActionListener(this);
		joinPassTxt.setOnEditorActionListener(this);
		
		joinMeetingBtn.setOnClickListener(this);
		
		return mainLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if any activity other than LoginActivity hosts this fragment.
		loginActivity = (LoginActivity) getActivity();
		
		Intent intent=getActivity().getIntent();
		Uri uri=intent.getData();
		
		// Checking getEncodedQuery first means a URI without a query part leaves the fields as
		// they are.
		if(uri!=null && uri.getEncodedQuery()!=null) {
			String meetingId=uri.getQueryParameter("meetingID");
			String joinPass=uri.getQueryParameter("meetingPassword");
			
			// Only a non-empty meetingID switches the activity to the join tab, but the fields are
			// filled either way; for example, a query with only meetingPassword=x sets the
			// password and empties the ID field.
			if(meetingId!=null && meetingId.length()>0)
				loginActivity.onActionBarClicked(loginActivity.findViewById(R.id.joinMeetingsFrag));

			meetingIdTxt.setText(meetingId);
			joinPassTxt.setText(joinPass);
			displayNameTxt.setText(null);
			// The link never supplies a name, so the name field is emptied and focused for the
			// user to type one.
			displayNameTxt.requestFocus();
		}
	}
		
	@Override
	public void onClick(View v) {
		// onAppStartedByUser runs on every click, including clicks where validation fails and no
		// join is started.
		joinMeeting();
		RoobrooApp r=(RoobrooApp)getActivity().getApplication();
		r.onAppStartedByUser();		
	}

	private void joinMeeting() {		
		
		meetingIdTxt.setError(null);
		displayNameTxt.setError(null);
		
		// Trimming makes whitespace-only input count as empty; the password is trimmed as well, so
		// leading or trailing spaces in it are dropped.
		String meetingId = meetingIdTxt.getText().toString().trim();
		String displayName = displayNameTxt.getText().toString().trim();
		String password = joinPassTxt.getText().toString().trim();
		
		// The ID is checked before the name, so when both are empty only the ID error is shown;
		// the password is never required and may be passed on as an empty string.
		if(meetingId.length()==0 || meetingId.equals("")) {
			Toast.makeText(loginActivity, R.string.errorMeetingId,Toast.LENGTH_SHORT).show();
			meetingIdTxt.setError(getString(R.string.errorMeetingId));
			meetingIdTxt.requestFocus();
		} else if(displayName.length()==0 || displayName.equals("")) {
			Toast.makeText(loginActivity, R.string.errorDisplayName,Toast.LENGTH_SHORT).show();
			displayNameTxt.setError(getString(R.string.errorDisplayName));
			displayNameTxt.requestFocus();
		} else {
			loginActivity.joinMeeting(meetingId, displayName, password);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Actions other than Next and Done return false, leaving them to the default handling.
		boolean retValue=false;
		switch(actionId) {
			case EditorInfo.IME_ACTION_NEXT:
				// Next moves from ID to name and from name to password; from the password field it
				// moves nowhere but is still reported as handled.
				if(v.getId()==R.id.meetingIdTxt) {
					displayNameTxt.requestFocus();
				} else if (v.getId()==R.id.displayNameTxt) {					
					joinPassTxt.requestFocus();
				}
				retValue=true;
				break;
			case EditorInfo.IME_ACTION_DONE:
				// Done submits from any of the three fields, and unlike the button it does not
				// call onAppStartedByUser.
				joinMeeting();
				retValue=true;
				break;
		}
		return retValue;	
	}
	
	/**
	 * The fields are null-checked because this may be called before onCreateView has created them.
	 */
	public void tryAgain() {
		if(meetingIdTxt!=null) {
			meetingIdTxt.setText(null);
		}
		
		if(displayNameTxt!=null) {
			displayNameTxt.setText(null);
		}
		
		if(joinMeetingBtn!=null) {
			joinPassTxt.setText(null);
		}
	}
}
