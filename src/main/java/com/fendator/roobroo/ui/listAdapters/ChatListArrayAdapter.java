/*
 * Shows chat messages as list rows, each with the buddy name, the message text and the timestamp,
 * and alternates two row backgrounds by position. Messages come in through addChatMessage or
 * addChatList, which hand each one to the inherited addObject. getView, getAllChatsOfBuddy and
 * getChatListSize all read the inherited tObjectList while holding a lock on that list.
 * getAllChatsOfBuddy joins one buddy's messages into a single string and removes them as it goes.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.ChatMessage;

import java.util.List;
import java.util.ListIterator;

public class ChatListArrayAdapter extends RbrArrayAdapter<ChatMessage> {

	private Context context=null;
	private ViewHolder viewHolder=null;
	private ChatMessage chatMessage = null;
	private Resources res = null;
	
	public ChatListArrayAdapter(Context context, int resource, int textViewResourceId, List<ChatMessage> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;		
		res = context.getResources();
	}

	
	/**
	 * A recycled convertView brings its ViewHolder in its tag, so only a newly inflated row looks
	 * up its three text views.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.chatlist_row_layout, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.uNameTxtView = (TextView) rowView.findViewById(R.id.uNameTxt);
			viewHolder.msgTxtView = (TextView) rowView.findViewById(R.id.chatMsg);
			viewHolder.dateTime = (TextView)rowView.findViewById(R.id.msgDateTime);
			
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// This read holds the same tObjectList lock that getAllChatsOfBuddy and getChatListSize
		// take.
		synchronized (tObjectList){
			chatMessage = tObjectList.get(position);
		}
		
		viewHolder.uNameTxtView.setText(chatMessage.getBuddyName());
		viewHolder.msgTxtView.setText(chatMessage.getMessage());
		viewHolder.dateTime.setText(chatMessage.getTimeStamp());
		
		// Even positions get listview_row_selector and odd positions get listview_row_selector2;
		// for example, rows 0 and 2 share one look and rows 1 and 3 share the other.
		if (position % 2 == 0) {
			// At or below JELLY_BEAN the row uses the older setBackgroundDrawable call, and above
			// it uses setBackground.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
				rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector));
			}else {
				rowView.setBackground(res.getDrawable(R.drawable.listview_row_selector));
			}
		}
		else {
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
				rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector2));
			}else {
				rowView.setBackground(res.getDrawable(R.drawable.listview_row_selector2));
			}
		}	
		
		return rowView;
	}

	/**
	 * Returns true whatever addObject does.
	 */
	public boolean addChatMessage(ChatMessage chat){
		
		super.addObject(chat);
		return true;
	}
	
	/**
	 * The caller's list is locked during the copy, so other code synchronized on that list cannot
	 * change it mid-loop. Only a null list gives false; an empty list adds nothing and still
	 * returns true.
	 */
	public boolean addChatList(List<ChatMessage> list){
		
		boolean status = false;
		
		if (null != list){
			synchronized (list){
				final ListIterator<ChatMessage> iterator = list.listIterator();
				while(iterator.hasNext()){
					
					super.addObject(iterator.next());
				}
				return true;
			}
		}
		return status;
	}
	
	/**
	 * Gets all chats of a particular buddy, joined by newlines,
	 * and removes them from the list.
	 * @param buddyName
	 * @return all chats of buddy, or null if there are none
	 */
	public String getAllChatsOfBuddy(final String buddyName){
		
		// msg stays null until the first match, so a buddy with no messages gives null rather than
		// an empty string.
		StringBuffer msg = null;
		
		if(null != buddyName){
			synchronized (tObjectList){
				final ListIterator<ChatMessage> iterator = tObjectList.listIterator();
				
				while(iterator.hasNext()){
					ChatMessage chat = iterator.next();
					// The match ignores case, so "Bob" and "bob" are the same buddy.
					if(chat.getBuddyName().equalsIgnoreCase(buddyName)){
						
						if(null == msg){
							msg = new StringBuffer(chat.getMessage());
						}
						else {
							// For example, the messages "hi" and then "bye" from that buddy come
							// back as "hi\nbye", in list order.
							msg.append("\n"+chat.getMessage());
						}					
						removeObject(chat);
					}
				}
			}
		}
		return (null != msg) ? msg.toString(): null;
	}
	
	public int getChatListSize(){
		
		synchronized (tObjectList){
			return tObjectList.size();
		}
		
	}
	private class ViewHolder {
		public TextView uNameTxtView=null;
		public TextView msgTxtView=null;
		public TextView dateTime=null;
	}
}
