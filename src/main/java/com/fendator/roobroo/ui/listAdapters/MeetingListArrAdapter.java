/*
 * Shows meetings as list rows, each with the subject, an icon that depends on whether the meeting
 * has expired, and a line giving the online attendee count, and alternates two backgrounds by
 * position. A HashMap keyed by meeting id runs alongside the inherited list, so a meeting can be
 * found by id and a repeated id becomes an update rather than a second row. Every write to that
 * map holds its lock, and clear empties both the map and the rows.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.meeting.Meeting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MeetingListArrAdapter extends RbrArrayAdapter<Meeting> {
	
	private Context context=null;	
	/**
	 * Holds meeting id to Meeting. addMeeting, removeMeeting, updateMeeting, addMeetingList and
	 * clear keep it in step with the inherited list.
	 */
	private HashMap<String, Meeting> hashMapObjects = null;
	private ViewHolder viewHolder = null;
	private Meeting currMeeting = null;
	private Resources res = null;
	
	public MeetingListArrAdapter(Context context, int resource, int textViewResourceId, List<Meeting> objects) {
		super(context, resource, textViewResourceId, objects);
		
		this.context = context;
		hashMapObjects = new HashMap<String, Meeting>();
		res =  context.getResources();
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if (rowView == null) {
			
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.meetinglist_row_layout, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) rowView.findViewById(R.id.meetingSubject);
			viewHolder.imageView = (ImageView) rowView.findViewById(R.id.meetingIcon);
			viewHolder.meetingAttendeesStatus = (TextView) rowView.findViewById(R.id.meetingAttendeesTxt);
			
			rowView.setTag(viewHolder);
		} 
		
		// This runs after both branches, so a fresh row and a recycled row each get their holder
		// from the tag.
		viewHolder = (ViewHolder) rowView.getTag();
		
		synchronized (tObjectList){
			currMeeting = tObjectList.get(position);
		}
		
		viewHolder.textView.setText(currMeeting.getSubject());
		
		if(currMeeting.isExpired()){
			viewHolder.imageView.setImageDrawable(res.getDrawable(R.drawable.meetings_expired_icon_selector));
		}
		else {
			viewHolder.imageView.setImageDrawable(res.getDrawable(R.drawable.meetings_icon_selector));
		}
		
		final int userCount = currMeeting.getOnlineUserCount();
		
		// The count maps to text like this: 0 gives "No Attendees ", 1 gives "1 attendee is in
		// meeting. ", and 3 gives "3 attendees are in meeting. ". A negative count matches no
		// branch, so msg stays null.
		String msg = null;
		if(userCount == 0) {
			msg = "No Attendees ";
		}
		else if(userCount == 1){
			msg = "1 attendee is in meeting. ";
		}
		else if(userCount > 1){
			msg = userCount+" attendees are in meeting. ";
		}
		viewHolder.meetingAttendeesStatus.setText(msg);
		
		if (position % 2 == 0) {
			rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector));
		}
		else {
			rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector2));
		}	
		
		return rowView;
	}

	public void addMeeting(final Meeting meeting){
		
		if(meeting != null){
			
			synchronized (hashMapObjects) {
				
				// put returns the meeting that was stored under the id before. A non-null result
				// means the id already has a row, which is updated; null means a new id, which
				// gets a new row.
				if (hashMapObjects.put(meeting.getMeetingId(), meeting) != null) {
					updateObject(meeting);
				} else {
					addObject(meeting);
				}
			}		
		}
	}
	
	
	/**
	 * The map entry is removed under its lock, and the row is removed after the lock is released.
	 * An unknown id only logs an error.
	 */
	public void removeMeeting(String meetingId){
		
		final Meeting tempObject;
		synchronized (hashMapObjects) {
			tempObject = hashMapObjects.remove(meetingId);
		}
		
		if(tempObject != null){
			removeObject(tempObject);
		} else {
			Log.e("MListAdapter", "No such Meeting in the Meeting Table : " + meetingId);
		}				
	}
	
	public void updateMeeting(Meeting meetingObj){
		
		if(meetingObj != null) {
			
			synchronized (hashMapObjects) {
			
				// Unlike addMeeting, a new id is stored here and then passed to updateObject,
				// never to addObject.
				hashMapObjects.put(meetingObj.getMeetingId(), meetingObj);
				updateObject(meetingObj);
			}
		}		
	}

	/**
	 * Returns false for a null or empty map and true otherwise. Each value goes to addObject, even
	 * one whose id the index already held.
	 */
	public boolean addMeetingList(HashMap<String, Meeting> list){
		
		boolean status = false;		
		
		if (list != null && list.size() > 0){

			synchronized (hashMapObjects) {

				hashMapObjects.putAll(list);

				for(Iterator<Meeting> iterator = list.values().iterator(); iterator.hasNext();){

					super.addObject(iterator.next());
				}

				return true;
			}

		}
		return status;
	}
	
	public Meeting getMeeting(String id){
		
		return hashMapObjects.get(id);
	}
		
	@Override
	public void clear() {
		// The index is emptied under its lock before the inherited clear runs, so the id lookup
		// and the rows reset together.
		if(hashMapObjects != null){
			synchronized (hashMapObjects) {
				hashMapObjects.clear();
			}
		}		
		super.clear();
	}

	private class ViewHolder {
		public ImageView imageView = null;
		public TextView textView = null;
		public TextView meetingAttendeesStatus = null;
	}
	
}
