/*
 * Builds one row per meeting user, showing a role icon, the display name, and audio and video
 * buttons. Whether those buttons are enabled, and which art they show, depends on the local user's
 * own meeting role. A HashMap keyed by meeting user name runs alongside the inherited list, so
 * adding a known name becomes an update, and a user can be found by name or by meeting index.
 * setActivity must run before the first row is built, because the activity supplies the inflater,
 * the resources and the context-menu registration. notifyDataSetChangedOnUiThread passes this
 * adapter to MessageProcessor. handleMessage is the IMessageHandler callback, and it calls
 * notifyDataSetChanged.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.MeetingUserType;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.meeting.MeetingUser;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.util.MessageProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Rows for meeting users, keyed by meeting user name. Join and leave toasts are shown on the UI
 * thread, and as an IMessageHandler it redraws the list.
 */
public class MeetingUsersArrAdapter extends RbrArrayAdapter<MeetingUser> implements IMessageHandler {

	/**
	 * This stays null until setActivity is called. getView uses it with no null check, while
	 * showToastMessage and notifyDataSetChangedOnUiThread do nothing while it is null.
	 */
	private Activity parentActi = null;
	private HashMap<String, MeetingUser> hashMapObjects = null;
	/**
	 * The listener is attached to the row and to both buttons only when a row is first inflated,
	 * so setting it later does not reach rows that already exist.
	 */
	private View.OnClickListener onClickListener = null;
	private Session session = null;	
	private MeetingUser selfMeetingUser = null;
	private MeetingUserType selfMeetingUserType = null;
	private RoobrooApp roobrooApp = null;
	
	public MeetingUsersArrAdapter(RoobrooApp app, int resource, int textViewResourceId, List<MeetingUser> objects) {
		super(app, resource, textViewResourceId, objects);
		
		roobrooApp = app;
		hashMapObjects = new HashMap<String, MeetingUser>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The session is fetched on the first getView and kept for later calls.
		if(session == null){
			session = roobrooApp.getSession();
		}
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			final LayoutInflater inflater = (LayoutInflater) parentActi
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meeting_user_row_layout, parent,false);	
			
			convertView.setOnClickListener(onClickListener);
			viewHolder.userImage = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.mUserName = (TextView) convertView.findViewById(R.id.mUserName);
			viewHolder.audioStatus = (Button) convertView.findViewById(R.id.mUserAudioStatus);
			parentActi.registerForContextMenu(viewHolder.audioStatus);
			viewHolder.audioStatus.setOnClickListener(onClickListener);
			viewHolder.videoStatus = (Button) convertView.findViewById(R.id.mUserVideoStatus);
			parentActi.registerForContextMenu(viewHolder.videoStatus);
			viewHolder.videoStatus.setOnClickListener(onClickListener);
			
			convertView.setTag(viewHolder);				
			// Both buttons carry the same holder as the row, so a click handler that receives a
			// button can reach the row's holder and its position.
			viewHolder.videoStatus.setTag(viewHolder);
			viewHolder.audioStatus.setTag(viewHolder);		
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// This is set on every bind, because a recycled row can come back at a different position.
		viewHolder.position = position;
		
		final MeetingUser meetingUser;
			
		synchronized (tObjectList) {
			meetingUser = tObjectList.get(position);
		}
		
		viewHolder.mUserName.setText(meetingUser.getDisplayUserName());		
		
		// Presenters and active participants get their own icons; every other type gets the
		// buddy-online icon.
		if(meetingUser.getMeetingUserType() == MeetingUserType.PRESENTER){
			viewHolder.userImage.setImageResource(R.drawable.presenter_selector);
		} 
		else if (meetingUser.getMeetingUserType() == MeetingUserType.ACTIVE_PARTICIPANT){
			viewHolder.userImage.setImageResource(R.drawable.active_participant_selector);
		} else {
			viewHolder.userImage.setImageResource(R.drawable.buddy_online_selector);
		}
		
		// The local user's role decides the buttons. A presenter gets both buttons enabled on
		// every row. An active or non-active participant gets them enabled only on their own row,
		// and only for media they have. Any other role gets both disabled. With no self user the
		// buttons are not touched, so a recycled row keeps its earlier state.
		selfMeetingUser = session.getSelfMeetingUser();
		
		if(selfMeetingUser != null)
		{
			selfMeetingUserType = selfMeetingUser.getMeetingUserType();
			if(selfMeetingUserType == MeetingUserType.PRESENTER){
				updateAVStatusButtons(viewHolder, meetingUser, true, true);
			}
			else if(selfMeetingUserType == MeetingUserType.NON_ACTIVE_PARTICIPANT ||
					selfMeetingUserType == MeetingUserType.ACTIVE_PARTICIPANT){
			
				if(selfMeetingUser.equals(meetingUser)){
					updateAVStatusButtons(viewHolder, meetingUser, meetingUser.hasAudio(), meetingUser.hasVideo());
				} else {
					updateAVStatusButtons(viewHolder, meetingUser, false, false);
				}
			} else {
				updateAVStatusButtons(viewHolder, meetingUser, false, false);
			}
		}
		
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(parentActi.getResources().getDrawable(R.drawable.listview_row_selector));
		} else {
			convertView.setBackgroundDrawable(parentActi.getResources().getDrawable(R.drawable.listview_row_selector2));
		}		
		
		return convertView;
	}

	public void setActivity(Activity activity) {
        this.parentActi=activity;
        // Both this adapter and the parent class keep the activity.
        super.setActivity(activity);
    }
	
	public class ViewHolder {
		public ImageView userImage = null;
		public TextView mUserName = null;
		public Button audioStatus = null;
		public Button videoStatus = null;
		public int position = 0;
		
	}	
	
	/**
	 * An enabled button shows the on or off status art, chosen by whether that media is on, and
	 * shows the off art if the user lacks that media. A disabled button shows start or stop art
	 * when the user has the media, and the disable icon otherwise. For example, audioBtnStatus
	 * false with hasAudio and isAudioOn both true gives start_audio_selector.
	 */
	private void updateAVStatusButtons(ViewHolder viewHolder, MeetingUser meetingUser,
											boolean audioBtnStatus, boolean videoBtnStatus){

		viewHolder.audioStatus.setEnabled(audioBtnStatus);
		viewHolder.videoStatus.setEnabled(videoBtnStatus);
		
		final int audioStatusBgResId;
		
		if(audioBtnStatus){
			
			if(meetingUser.hasAudio()){
				if(meetingUser.isAudioOn())
					audioStatusBgResId = R.drawable.muser_audio_status_on_selector;
				else
					audioStatusBgResId = R.drawable.muser_audio_status_off_selector; 
			}  else {
				audioStatusBgResId = R.drawable.muser_audio_status_off_selector;
			}		
		} 
		else {
			
			if(meetingUser.hasAudio()){
				if(meetingUser.isAudioOn())
					audioStatusBgResId = R.drawable.start_audio_selector;
				else
					audioStatusBgResId = R.drawable.stop_audio_selector; 
			}  else {
				audioStatusBgResId = R.drawable.ic_mic_disable;
			}
		}
		
		final int videoStatusBgResId;
		if(videoBtnStatus){
			if(meetingUser.hasVideo()){
				if(meetingUser.isVideoOn())
					videoStatusBgResId = R.drawable.muser_video_status_on_selector;
				else
					videoStatusBgResId = R.drawable.muser_video_status_off_selector;
			} else {
				videoStatusBgResId = R.drawable.muser_video_status_off_selector;
			}
		} else {
			if(meetingUser.hasVideo()){
				if(meetingUser.isVideoOn())
					videoStatusBgResId = R.drawable.start_video_selector;
				else
					videoStatusBgResId = R.drawable.stop_video_selector;
			} else {
				videoStatusBgResId = R.drawable.ic_video_disable;
			}
		}
				
		viewHolder.audioStatus.setBackgroundResource(audioStatusBgResId);
		viewHolder.videoStatus.setBackgroundResource(videoStatusBgResId);		
	}
	
	
	public void addMeetingUser(MeetingUser meetingUser){
		
		if(meetingUser != null){
			
			synchronized (hashMapObjects) {
				
				// A null result from put means the name is new and gets a new row; a known name
				// updates its row. Either way, the joined toast is shown after the lock is
				// released.
				if (hashMapObjects.put(meetingUser.getMeetingUserName(), meetingUser) == null) {
					addObject(meetingUser);		
				} else {
					updateObject(meetingUser);
				}
			}	
			
			showToastMessage(meetingUser.getMeetingUserName(), true);
		}		
	}
	
	public void updateMeetingUser(MeetingUser meetingUser){
		
		if(meetingUser != null){
		
			synchronized (hashMapObjects) {
				
				// An unknown name is still stored in the map, but it gets no updateObject call and
				// no row.
				if (hashMapObjects.put(meetingUser.getMeetingUserName(), meetingUser) != null) {
					updateObject(meetingUser);
				}
			}			
		}
	}
	
	public void removeMeetingUser(String meetingUserName){
		
		synchronized (hashMapObjects) {
				
			// The row removal and the left toast happen only when the name was in the map.
			final MeetingUser tempObject = hashMapObjects.remove(meetingUserName);
			if(tempObject != null){
				removeObject(tempObject);
				showToastMessage(meetingUserName, false);
			}
		}
	}
	
	/**
	 * Returns false for a null or empty map and true otherwise. Every value is added as a row,
	 * including names the map already held.
	 */
	public boolean addMeetingUserList(HashMap<String, MeetingUser> list){
		
		boolean status = false;
		
		if (list != null && list.size() > 0){
			
			synchronized (hashMapObjects){
			
				hashMapObjects.putAll(list);
				
				for(Iterator<MeetingUser> iterator = list.values().iterator(); iterator.hasNext(); ){
				
					super.addObject(iterator.next());
				}
				
				return true;
			}			
		}
		return status;
	}
	
	public MeetingUser getMeetingUser(String userName) {
		
		return hashMapObjects.get(userName);
	}
	
	/**
	 * This is a linear scan over the map values that returns the first user with the given index,
	 * or null. HashMap order is unspecified, so if two users share an index, either one may be
	 * returned.
	 */
	public MeetingUser getMeetingUserByIndx(short mIndx) {
		
		MeetingUser mUser = null;
		
		synchronized (hashMapObjects) {
		
			for(Iterator<MeetingUser> iterator = hashMapObjects.values().iterator(); iterator.hasNext(); ){
				
				MeetingUser meetingUser = iterator.next(); 
				if(meetingUser.getMeetingIndex() == mIndx){
					mUser = meetingUser;
					break;
				}			
			}	
		}
		
		return mUser;
	}
	
	private void showToastMessage(String userName, boolean isJoined){
		
		if(parentActi != null){
		
			final String text;
			if(isJoined){
				// The user name fills the format placeholder in the string resource.
				text = String.format(parentActi.getString(R.string.strJoinMeetingMsg), userName);
			} else {
				text = String.format(parentActi.getString(R.string.strLeftMeetingMsg), userName);
			}
			// Each toast keeps its own text, so one posted next cannot change it.
			final Activity activity = parentActi;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
			});
		}			
	}
	
	public void notifyDataSetChangedOnUiThread(){
		// Does nothing until setActivity has supplied an activity.
		if(parentActi != null){
			MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(parentActi, this);
			messageProcessor.getMessage();
			messageProcessor.postMessage();
		}
	}
	
	public void setMeetingRowClickListener(View.OnClickListener clickListener){
		
		onClickListener = clickListener;
	}
	
	public void clear() {
		if(hashMapObjects != null){
			synchronized (hashMapObjects) {
				hashMapObjects.clear();
			}
		}		
		// The rows and queued changes go too.
		super.clear();
	}

	@Override
	public void handleMessage(Message message) {
		// The message content is ignored; any message triggers a full redraw.
		notifyDataSetChanged();
	}
}
