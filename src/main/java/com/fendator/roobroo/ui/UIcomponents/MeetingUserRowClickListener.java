package com.fendator.roobroo.ui.UIcomponents;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.enums.MeetingUserType;
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.dialogs.CustomMenu;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.ui.listAdapters.MeetingUsersArrAdapter;

/**
 * 	This class handle click actions of users in MeetingUsers list, so it handles desired operations by 
 *  either calling session's associated methods or by taking direct action within sessionActivity itself.
 */
public class MeetingUserRowClickListener implements View.OnClickListener
{
	private final String LOG_TAG = "MeetingUserRowClickListener";
	private MeetingUser currSelectedMUser = null;
	private CustomMenu customMenuPresenter = null;
	private CustomMenu customMenuAV = null;

	private final int START_AUDIO = 9911;
	private final int STOP_AUDIO = 9912;
	private final int REVOKE_AUDIO =  9913;
	private final int ASSIGN_AUDIO = 9914;

	private final int START_VIDEO = 9921;
	private final int STOP_VIDEO = 9922;
	private final int REVOKE_VIDEO = 9923;
	private final int ASSIGN_VIDEO = 9924;

	private Session session = null;
	private MeetingUsersArrAdapter mUserAdapter = null;

	private ISessionActivity sessionActi = null;
	private CustomMenuClickListener custMenuClickListener = null;
	private Resources res = null;

	public MeetingUserRowClickListener(ISessionActivity sessionActi, Session session) {
		super();
		this.session = session;
		this.sessionActi = sessionActi;
		custMenuClickListener = new CustomMenuClickListener();
		res = sessionActi.getActivity().getResources();
		customMenuPresenter = new CustomMenu(sessionActi.getActivity(), R.layout.meeting_user_main_menu, custMenuClickListener);
		customMenuAV = new CustomMenu(sessionActi.getActivity(), R.layout.meeting_user_sub_menu, custMenuClickListener);
	}

	/**
	 * hides all the dialogs associated with a MeetingUser
	 */
	public void hideAllDialogs(){
		if(customMenuAV != null && customMenuAV.isShowing()){
			customMenuAV.dismiss();
		}
		if(customMenuPresenter != null && customMenuPresenter.isShowing()){
			customMenuPresenter.dismiss();
		}
	}

	/**
	 * Checks for the meetingUser and whether user is presenter or not, and executes requested operation
	 * against MeetingUser if it is allowed.
	 */
	@Override
	public void onClick(View v){

		//get selected user's data
		mUserAdapter = ((RoobrooApp)sessionActi.getActivity().getApplication()).getMeetingUI().getMeetingUserArrAdapter();
		MeetingUsersArrAdapter.ViewHolder holder = (MeetingUsersArrAdapter.ViewHolder)v.getTag();
		// The row view's tag must be the adapter's ViewHolder, and its position indexes the shared
		// adapter taken from the application's meeting UI.
		currSelectedMUser = mUserAdapter.getItem(holder.position);

		//check if user is presenter or if user is the selected one. If it is selected one then perform actions
		//over that selected MeetingUser, this feature is added for user like Audio, Video Presenter or Active.
		if( session.getSelfMeetingUser().getMeetingUserType() == MeetingUserType.PRESENTER || 
				session.getSelfMeetingUser().equals(currSelectedMUser)){
			// Dispatches on which view was clicked: the whole row, the audio icon or the video
			// icon.
			switch(v.getId()){
			//main pop-up menu for other participants	
			case R.id.MeetingUserRow:
				// Clicking your own row opens no menu; only another user's row gets the presenter
				// menu.
				if(!session.getSelfMeetingUser().equals(currSelectedMUser)){
					//showing pop-up with options, depending upon MeetingUserType
					if(currSelectedMUser.getMeetingUserType() == MeetingUserType.ACTIVE_PARTICIPANT){
						customMenuPresenter.show();
						Button makeActive = (Button) customMenuPresenter.findViewById(R.id.menuMakeActive);
						makeActive.setText(R.string.strMakeNonActive);
						makeActive.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.make_non_active_selector), null, null, null);
					} else {
						customMenuPresenter.show();
						Button makeActive = (Button) customMenuPresenter.findViewById(R.id.menuMakeActive);
						makeActive.setText(R.string.strMakeActive);
						makeActive.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.make_active_selector), null, null, null);
					}
					customMenuPresenter.setTitle(currSelectedMUser.getDisplayUserName());
				}

				break;
			case R.id.mUserAudioStatus:
				customMenuAV.show();
				customMenuAV.setTitle(currSelectedMUser.getDisplayUserName());
				//fetching custom menu
				ViewGroup layout = (ViewGroup)customMenuAV.findViewById(R.id.customMenuContainer);
				//fetching custom menu item button
				Button startStopButton = (Button) layout.getChildAt(2);
				// Children 2 and 4 of customMenuContainer are taken as the two action buttons of
				// meeting_user_sub_menu. Reordering that layout changes which views these casts
				// reach.
				Button rightsButton = (Button) layout.getChildAt(4);
				//setting audio on/off up to user
				if(currSelectedMUser.isAudioOn()){
					// The same sub-menu buttons are reused for audio and video, so their ids are
					// reassigned on every open. run() picks its branch from that id, so the 99xx
					// constants must stay distinct from the R.id values it also matches.
					startStopButton.setId(STOP_AUDIO);
					startStopButton.setText(R.string.strStopAudio);
					startStopButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.stop_audio_selector), null, null, null);
				}else{
					startStopButton.setId(START_AUDIO);
					startStopButton.setText(R.string.strStartAudio);
					startStopButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.start_audio_selector), null, null, null);
				}
				//setting audio related presenter rights up to user
				if(session.getSelfMeetingUser().equals(currSelectedMUser) && 
						session.getSelfMeetingUser().getMeetingUserType() != MeetingUserType.PRESENTER){
					// A non-presenter viewing their own row gets the rights button shown disabled.
					// They can still toggle their own stream with startStopButton.
					rightsButton.setText(R.string.strRevokeAudio);
					rightsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_assign_audio_disabled, 0, 0, 0);
					rightsButton.setEnabled(false);
				}else{
					rightsButton.setEnabled(true);
					if(currSelectedMUser.hasAudio()){
						rightsButton.setId(REVOKE_AUDIO);
						rightsButton.setText(R.string.strRevokeAudio);
						rightsButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.revoke_audio_selector), null, null, null);
					}else{
						rightsButton.setId(ASSIGN_AUDIO);
						rightsButton.setText(R.string.strAssignAudio);
						rightsButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.assign_audio_selector), null, null, null);
					}
				}
				break;
			case R.id.mUserVideoStatus:
				customMenuAV.show();
				customMenuAV.setTitle(currSelectedMUser.getDisplayUserName());
				//fetching custom menu
				layout = (ViewGroup)customMenuAV.findViewById(R.id.customMenuContainer);
				//fetching custom menu item button
				startStopButton = (Button)layout.getChildAt(2);
				rightsButton = (Button)layout.getChildAt(4);
				//setting video on/off up to user
				if(currSelectedMUser.isVideoOn()){
					startStopButton.setId(STOP_VIDEO);
					startStopButton.setText(R.string.strStopVideo);
					startStopButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.stop_video_selector), null, null, null);
				}else{
					startStopButton.setId(START_VIDEO);
					startStopButton.setText(R.string.strStartVideo);
					startStopButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.start_video_selector), null, null, null);
				}
				//setting video related user rights
				if(session.getSelfMeetingUser().equals(currSelectedMUser) && 
						session.getSelfMeetingUser().getMeetingUserType() != MeetingUserType.PRESENTER){
					rightsButton.setText(R.string.strRevokeVideo);
					rightsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_assign_video_disabled, 0, 0, 0);
					rightsButton.setEnabled(false);
				}else{
					rightsButton.setEnabled(true);
					if(currSelectedMUser.hasVideo()){
						rightsButton.setId(REVOKE_VIDEO);
						rightsButton.setText(R.string.strRevokeVideo);
						rightsButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.revoke_video_selector), null, null, null);
					}else{
						rightsButton.setId(ASSIGN_VIDEO);
						rightsButton.setText(R.string.strAssignVideo);
						rightsButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.assign_video_selector), null, null, null);
					}
				}
				break;

			default:
				Log.i(LOG_TAG, "Default of row ClickListener in MeetingUser");
				break;
			}
		}else{
			// Non-presenters who click someone else's row get only this toast.
			Toast.makeText(sessionActi.getActivity(), sessionActi.getActivity().getString(R.string.onlyPresenterOptions), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles clicks of option buttons provided to user, for his/her meetingUser management
	 *
	 */
	private class CustomMenuClickListener implements View.OnClickListener,Runnable{
		/**
		 * Written on the UI thread in onClick and read by the worker thread started right after
		 * it.
		 */
		private volatile int selectedID = 0;
		@Override
		public void onClick(View v) {
			// One listener serves both menus, so both are closed, whichever one was open.
			customMenuPresenter.dismiss();
			customMenuAV.dismiss();
			selectedID = v.getId();
			// Each menu click starts a new thread, so the session send calls never run on the UI
			// thread.
			new Thread(this).start();
		}


		@Override
		public void run() {
			// An id matching no case sends nothing.
			switch(selectedID){
			case START_AUDIO:
			case STOP_AUDIO:
				//sending audio change
				session.sendUserAudioChange(session.getId(), currSelectedMUser.getMeetingUserName(), 0);
				break;

			case REVOKE_AUDIO:
			case ASSIGN_AUDIO:
				customMenuAV.dismiss();
				//sending audio rights change
				session.sendUserAudioChange(session.getId(), currSelectedMUser.getMeetingUserName(), 1);
				break;

			case START_VIDEO:
			case STOP_VIDEO:
				//sending video change
				session.sendUserVideoChange(session.getId(), currSelectedMUser.getMeetingUserName(), 0);
				break;
			case REVOKE_VIDEO:
			case ASSIGN_VIDEO:
				//sending video rights change
				session.sendUserVideoChange(session.getId(), currSelectedMUser.getMeetingUserName(), 1);
				break;

			case R.id.menuMakeActive:
				Log.i(LOG_TAG, "Make Active is clicked");
				//sending MeetingUserType change as active
				session.sendUserTypeChange(session.getId(), currSelectedMUser.getMeetingUserName(), 1);
				break;
			case R.id.menuMakePresenter:
				Log.i(LOG_TAG, "Make Presenter is clicked");
				//sending MeetingUserType change as presenter
				session.sendUserTypeChange(session.getId(), currSelectedMUser.getMeetingUserName(), 0);
				break;
			case R.id.menuRemoveParticipant:
				Log.i(LOG_TAG, "Remove Participant is clicked");
				//sending user status change as to be removed
				session.sendUserStatusChange(session.getId(), currSelectedMUser.getMeetingUserName(), 3);
				break;
			}
		}
	}
}
