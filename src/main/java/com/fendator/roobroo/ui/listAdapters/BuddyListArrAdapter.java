/*
 * Shows the user's buddy list as rows of name, custom message and online icon, on top of
 * RbrArrayAdapter. A HashMap keyed by user name sits beside the base adapter's list. Adding,
 * updating and removing buddies, and changing their state, first look up or change that map under
 * its lock, then pass the Buddy to the base adapter's addObject, updateObject or removeObject.
 * getView reads rows from the base list under that list's own lock. clear empties both the map and
 * the base adapter.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Buddy;
import com.fendator.roobroo.ui.activities.ChatActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BuddyListArrAdapter extends RbrArrayAdapter<Buddy> {
	private Context context = null;
	/**
	 * Index from user name to Buddy, guarded by synchronizing on itself; addBuddy uses it to tell
	 * new buddies from known ones.
	 */
	private HashMap<String, Buddy> hashMapObjects = null;
	/**
	 * Holder of the row being bound; reassigned on each getView call, as is buddy below.
	 */
	private ViewHolder viewHolder = null;
	private Buddy buddy = null;
	private Resources res = null;
    public BuddyListArrAdapter(Context context,
        int resource,
        int textViewResId,
        List<Buddy> objects) {
        super(context, resource,textViewResId, objects);
        this.context = context;
        hashMapObjects = new HashMap<String, Buddy>();
        res = context.getResources();
    }
    
    public View getView(final int position,
        View convertView,
        final ViewGroup parent) {
    	View rowView = convertView;
        // Rows are inflated once and then recycled; the ViewHolder in the tag spares the
        // findViewById lookups on reuse.
        if (rowView == null) {
	        LayoutInflater layoutInflater =
	            (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        rowView = layoutInflater.inflate(R.layout.buddylist_row_layout, parent, false);
	        viewHolder = new ViewHolder();
	        viewHolder.imageView = (ImageView)rowView.findViewById(R.id.buddyImg);
	        viewHolder.uNameTxtView = (TextView)rowView.findViewById(R.id.uNameTxt);
	        viewHolder.custMsgTxtView = (TextView)rowView.findViewById(R.id.customMsg);
	        rowView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)rowView.getTag();
        }
        // Read under the lock on tObjectList so the fetch does not overlap other code that
        // synchronizes on that list.
        synchronized (tObjectList) {
        	buddy = tObjectList.get(position); 
		}
        viewHolder.uNameTxtView.setText(buddy.getDisplayName());
        final String msg = buddy.getCustomMessage();
    	// With a custom message, the name loses vertical centering (a rule value of 0 removes the
    	// rule) and sits above the message. Without one, the name is centered in the row. Both
    	// branches are needed because a recycled row keeps the rule from the buddy it showed last.
    	if (msg != null && msg.length() > 0) {
    		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.uNameTxtView.getLayoutParams();
    		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    		viewHolder.uNameTxtView.setLayoutParams(layoutParams);
    	} else {
    		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.uNameTxtView.getLayoutParams();
    		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    		viewHolder.uNameTxtView.setLayoutParams(layoutParams);
    	}
    	viewHolder.custMsgTxtView.setText(msg);
        // State 0 shows the offline icon; every other state value shows the online one.
        if (buddy.getState() == 0) {
        	viewHolder.imageView.setImageDrawable(res.getDrawable(R.drawable.buddy_offline_selector));
        } else {
        	viewHolder.imageView.setImageDrawable(res.getDrawable(R.drawable.buddy_online_selector));
        }
        // Alternating backgrounds: positions 0, 2, 4 use the first selector and 1, 3, 5 use the
        // second.
        if (position % 2 == 0) {
        	rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector));
        } else {
        	rowView.setBackgroundDrawable(res.getDrawable(R.drawable.listview_row_selector2));
        }
        return rowView;
    }

    public void addBuddy(Buddy buddy) {
        if (buddy != null) {
	        synchronized (hashMapObjects) {
		        // HashMap.put returns the previous value for that name. Null means a new buddy and
		        // a new row; otherwise the stored entry is replaced and the existing row updated.
		        // Example: adding buddies with the same user name twice calls addObject once, then
		        // updateObject.
		        if (hashMapObjects.put(buddy.getUserName(), buddy) == null) {
		            addObject(buddy);
		        } else {
		        	updateObject(buddy);
		        }
	        }
        }
    }

    public void updateBuddy(Buddy buddy) {
    	if (buddy != null) {
	        synchronized (hashMapObjects) {
	            // Puts even when the name was not known, so an unknown buddy enters the map but is
	            // only handed to updateObject, not addObject.
	            hashMapObjects.put(buddy.getUserName(), buddy);
	            updateObject(buddy);
	        }
    	}
    }

    /**
     * Unknown user names are ignored. For a known one, the stored Buddy is changed in place and
     * its row refreshed, and an open chat window with that buddy is told to show the state
     * message.
     */
    public void notifyBuddyState(String userName, byte state, byte type) {
        synchronized (hashMapObjects) {
            Buddy buddyObject = hashMapObjects.get(userName);
            if (buddyObject != null) {
            	buddyObject.setState(state);
            	buddyObject.setType(type);
            	updateObject(buddyObject);
				
				ChatActivity chatWnd = buddyObject.getChatWindow();
				if (chatWnd!= null) {
					chatWnd.showBuddyStateMessage();
				}
            }				
		}
    }

    public boolean removeBuddy(final String userName) {
        boolean retStatus = false;
        // The map is changed under its lock. It returns false and logs when the user name is
        // unknown.
        Buddy tempObject;
        synchronized (hashMapObjects) {
            tempObject = hashMapObjects.remove(userName);
        }
        if (tempObject != null) {
        	removeObject(tempObject);
        	retStatus = true;
        } else {
        	Log.e("BuddyListAdapter", "No such Buddy : " + userName);
        }
        return retStatus;
    }

    public boolean addBuddyList(HashMap<String, Buddy> list) {
        boolean status = false;
        // A null or empty map changes nothing and returns false. Unlike addBuddy, names already in
        // the map are not checked: every value is passed to addObject.
        if (list != null && list.size() > 0) {
	        synchronized (hashMapObjects) {
	        	hashMapObjects.putAll(list);
	        	Iterator<Buddy> iterator = list.values().iterator();
	        	while (iterator.hasNext()) {
	        		addObject(iterator.next());
	        	}
	        }
	        status = true;
		}
        return status;
    }

    public Buddy getBuddy(String userName) {
    	synchronized (hashMapObjects) {
    		return hashMapObjects.get(userName);
    	}
    }

    public Buddy[] getUserBuddyList() {
    	synchronized (hashMapObjects) {
    		// Builds a new array of the map's values under the lock, in HashMap iteration order;
    		// later changes to the map do not alter it.
    		return hashMapObjects.values().toArray(new Buddy[0]);
    	}
    }

	@Override
	public void clear() {
		// Clears the name map before the base adapter's contents, so both end up empty.
		if(hashMapObjects != null) {
			synchronized (hashMapObjects) {
				hashMapObjects.clear();
			}
		}
		super.clear();
	}
	private class ViewHolder {
		public ImageView imageView = null;
		public TextView uNameTxtView = null;
		public TextView custMsgTxtView = null;
	}
}
