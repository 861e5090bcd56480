/*
 * Shows buddies grouped by group name in an expandable list where each group and each buddy has a
 * check box, for picking people. Groups are held twice: in a list that gives positions and in a
 * map keyed by group name. Each GroupEntry likewise keeps its users both in a list and in a map
 * keyed by user name. Row binding stores the entry in each view's tag and records its positions;
 * the check and click listeners read these back to set check flags or to expand and collapse the
 * group. Within each group, online users are sorted ahead of offline ones once, at construction.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.commons.Buddy;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BuddyListExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener , CompoundButton.OnCheckedChangeListener, Comparator<BuddyListExpandableListAdapter.UserEntry> {

	private Activity context = null;
	/**
	 * Group name to entry, used by addEntry to find an existing group; groups below holds the same
	 * entries in display order.
	 */
	private Map<String, GroupEntry> groupsmap = new HashMap<String, GroupEntry>();
    private List<GroupEntry> groups = new LinkedList<GroupEntry>();
	private ExpandableListView expandableListView= null;
	private int odd_bg_color = 0,
	even_bg_color = 0;
	private Drawable minus_icon_selector = null,
	plus_icon_selector = null;

	public BuddyListExpandableListAdapter(Activity context, Buddy[] buddyList, ExpandableListView elv) {
		this.context = context;
		this.expandableListView = elv;
		odd_bg_color = context.getResources().getColor(R.color.check_box_odd_bg);
		even_bg_color = context.getResources().getColor(R.color.check_box_even_bg);
		minus_icon_selector = context.getResources().getDrawable(R.drawable.minus_icon_selector);
		plus_icon_selector = context.getResources().getDrawable(R.drawable.plus_icon_selector);
		// Entries are added without refresh because the list is not yet showing anything.
		for(int i = 0; i < buddyList.length; i++) {
			addEntry(buddyList[i], false);
		}
		//sorting buddy list
		for (int i = 0; i < groups.size(); i++) {
			// Each group's user map is copied, cleared and refilled afterwards, so it ends with
			// the same entries. Only the childs list is reordered, and any exception from the sort
			// is dropped.
			List<Map.Entry<String, UserEntry>> list = new LinkedList<Map.Entry<String, UserEntry>>(groups.get(i).childmap.entrySet());
			groups.get(i).childmap.clear();
			try {
				Collections.sort(groups.get(i).childs, this);
			} catch (Exception e) {}
			Iterator<Map.Entry<String, UserEntry>> it = list.iterator();
			while(it.hasNext()) {
				Map.Entry<String, UserEntry> entry = it.next();
				groups.get(i).childmap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Creates the group the first time its name is seen. A user name already in that group is
	 * skipped, so a buddy appears once per group. Example: buddies a and b with group Team give
	 * one GroupEntry with two UserEntry rows, and adding a again changes nothing. Passing refresh
	 * as true redraws the list.
	 */
	public void addEntry(final Buddy buddy, final boolean refresh) {
		if(!groupsmap.containsKey(buddy.getGroupName())) {
			final GroupEntry groupEntry = new GroupEntry(buddy.getGroupName());
			groupsmap.put(buddy.getGroupName(),groupEntry);
			groups.add(groupEntry);
			if(!groupEntry.childmap.containsKey(buddy.getUserName())) {
				final UserEntry userEntry = new UserEntry(buddy.getUserName(), buddy.getEmailId(), buddy.isOffline());
				groupEntry.childmap.put(buddy.getUserName(),userEntry);
				groupEntry.childs.add(userEntry);
			}
		} else {
			final GroupEntry groupEntry = groupsmap.get(buddy.getGroupName());
			if(!groupEntry.childmap.containsKey(buddy.getUserName())) {
				final UserEntry userEntry = new UserEntry(buddy.getUserName(), buddy.getEmailId(), buddy.isOffline());
				groupEntry.childmap.put(buddy.getUserName(), userEntry);
				groupEntry.childs.add(userEntry);
			}
		}
		if(refresh) {
			BuddyListExpandableListAdapter.this.notifyDataSetChanged();
		}
	}

	private class ChildHolder {
		public CheckBox checkBox = null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Positions are recorded on the entry each time it is bound.
		final UserEntry ue = getChild(groupPosition, childPosition);
		ue.groupPosition =groupPosition;
		ue.childPosition =childPosition;
		final ChildHolder childHolder;
		if(convertView == null) {
			childHolder = new ChildHolder();
			convertView = View.inflate(context.getApplicationContext(), R.layout.exp_listview_row_layout, null);
			childHolder.checkBox = (CheckBox)(convertView).findViewById(R.id.buddy_check_box);
			// The listener is attached once, at inflation; recycled rows keep it.
			childHolder.checkBox.setOnCheckedChangeListener(BuddyListExpandableListAdapter.this);
		} else {
			childHolder = (ChildHolder)convertView.getTag();
		}
		// The tag is set before setChecked, so if the listener fires it writes this entry's own
		// value back to this entry, not to the entry the row showed before.
		childHolder.checkBox.setTag(R.string.UserData,ue);
		childHolder.checkBox.setText(ue.name);
		childHolder.checkBox.setChecked(ue.isChecked);
		// Offline buddies are drawn in the custom-message color and online ones in the label
		// color.
		if(!ue.isOffline)
		{
			childHolder.checkBox.setTextColor(context.getResources().getColor(R.color.fontColorForLabels));		
		}
		else
		{
			childHolder.checkBox.setTextColor(context.getResources().getColor(R.color.fontColorForCustomMsg));
		}
		// Even child positions get the even background color and odd ones the odd color, counting
		// from 0 within each group.
		if(childPosition%2 == 0) {
			convertView.setBackgroundColor(even_bg_color);
		} else {
			convertView.setBackgroundColor(odd_bg_color);
		}
		convertView.setTag(childHolder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups at all the count is 0; otherwise groupPosition must be a valid index.
		return (groups.size() > 0) ? groups.get(groupPosition).childs.size() : 0;
	}

	@Override
	public GroupEntry getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (groups.size() > 0) ? groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	private class GroupHolder {
		public CheckBox checkBox = null;
		public TextView textView = null;
		public ImageView imgView = null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupEntry ge = getGroup(groupPosition);
		ge.groupPosition =groupPosition;
		final GroupHolder groupHolder;
		if(convertView == null) {
			convertView = View.inflate(context.getApplicationContext(), R.layout.group_view_for_buddy, null);
			groupHolder = new GroupHolder();
			// The holder goes under the selfRefrance key because the UserData key on the same view
			// holds the GroupEntry.
			convertView.setTag(R.string.selfRefrance, groupHolder);
			groupHolder.checkBox = (CheckBox)(convertView).findViewById(R.id.groupCheckBox);
			groupHolder.textView = (TextView)(convertView).findViewById(R.id.groupNameTxt);
			groupHolder.imgView = (ImageView)(convertView).findViewById(R.id.groupIcon);
			groupHolder.checkBox.setOnCheckedChangeListener(BuddyListExpandableListAdapter.this);
			groupHolder.imgView.setOnClickListener(BuddyListExpandableListAdapter.this);
			groupHolder.textView.setOnClickListener(BuddyListExpandableListAdapter.this);
			// The icon, the name text and the row itself all open or close the group through
			// onClick.
			convertView.setOnClickListener(BuddyListExpandableListAdapter.this);
		} else {
			groupHolder = (GroupHolder)convertView.getTag(R.string.selfRefrance);
			Log.e("BuddyListExpandableListAdapter", "groupPosition " + groupPosition + " " + groupHolder.textView.getText());
		}
		// Each clickable view carries the GroupEntry, so onClick and onCheckedChanged find the
		// group from whichever view fired.
		groupHolder.checkBox.setTag(R.string.UserData, ge);
		groupHolder.textView.setTag(R.string.UserData, ge);
		groupHolder.imgView.setTag(R.string.UserData, ge);
		convertView.setTag(R.string.UserData, ge);
		groupHolder.textView.setText(ge.name);
		// Without the listener while binding: a recycled row's old state must not reset this
		// group's children.
		groupHolder.checkBox.setOnCheckedChangeListener(null);
		groupHolder.checkBox.setChecked(ge.isChecked);
		groupHolder.checkBox.setOnCheckedChangeListener(BuddyListExpandableListAdapter.this);
		groupHolder.imgView.setImageDrawable((isExpanded) ? minus_icon_selector : plus_icon_selector);
		// Records the framework's expanded state for onClick to toggle against.
		ge.isExpanded =isExpanded;
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public class GroupEntry {
		
		public GroupEntry(String name) {
			this.name =name;
		}
		
		public List<UserEntry> getChilds() {
			return childs;
		}
		
		public String name = null;
		/**
		 * Users in display order, sorted at construction; childmap holds the same entries by user
		 * name for duplicate checks.
		 */
		private List<UserEntry> childs = new LinkedList<UserEntry>();
		private Map<String, UserEntry> childmap = new HashMap<String, UserEntry>();
		public boolean isChecked = false;
		public boolean isExpanded = false;
		public int groupPosition = 0;
	}

	public UserEntry getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).childs.get(childPosition);
	}
	
	public class UserEntry {
		
		public UserEntry(String name, String email, boolean isOffLine) {
			this.name =name;
			this.email =email;
			this.isOffline = isOffLine;
		}
		
		public String name = null,
		email = null;
		public boolean isChecked = false;
		public int groupPosition = 0,
		childPosition = 0;
		public boolean isOffline = false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A UserEntry tag means a buddy row; any other tag is taken as a GroupEntry. Checking a
		// group sets the group and every user in it; a group of three users ends with four flags
		// set. A single user's change leaves its group flag as it is. The list is then redrawn so
		// the child check boxes show the new values.
		Object obj = buttonView.getTag(R.string.UserData);
		if(obj instanceof UserEntry) {
			UserEntry ue = (UserEntry)obj;
			ue.isChecked =isChecked;
		} else {
			GroupEntry ge = (GroupEntry)obj;
			ge.isChecked =isChecked;
			for(int i = 0;i < ge.childs.size();i++) {
				ge.childs.get(i).isChecked = isChecked;
			}
		}
		BuddyListExpandableListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View groupView) {
		// Uses the expanded flag and position saved by the last getGroupView for this group: an
		// expanded group collapses and a collapsed one expands.
		GroupEntry ge = (GroupEntry)groupView.getTag(R.string.UserData);
		if(ge.isExpanded) {
			expandableListView.collapseGroup(ge.groupPosition);
		} else {
			expandableListView.expandGroup(ge.groupPosition);
		}
	}
	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<BuddyListExpandableListAdapter.GroupEntry> getGroups() {
		return groups;

	}
	public void setGroups(List<GroupEntry> groups) {
		this.groups = groups;
	}

	/**
	 * Example: lhs online and rhs offline gives -1, so the online user comes first; the reverse
	 * gives 1.
	 */
	@Override
	public int compare(UserEntry lhs, UserEntry rhs) {
		// Online before offline; entries in the same state keep their order.
		return (lhs.isOffline == rhs.isOffline) ? 0 : ((lhs.isOffline) ? 1 : -1);
	}
}
