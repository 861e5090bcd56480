/*
 * Shows a list of JPanel items in which each row has the panel's title and, for a panel with more
 * than one page, a list of "Page N" entries below it. A HashMap keyed by panel ID holds the latest
 * instance of each panel, so adding a panel whose ID is already known becomes an update instead of
 * a new row. Every change goes through the base adapter's addObject, updateObject or removeObject
 * queue and reaches the displayed list only when that queue is drained. Tapping a title or a page
 * entry hides the custom menu and asks the session activity to show its whiteboard fragment. It
 * then switches the panel's tab or page and records that panel as selected, and rows are rebound
 * with the new highlight.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;
import com.fendator.roobroo.ui.activities.SessionTabActivity;
import com.fendator.roobroo.ui.dialogs.CustomMenuAnim;
import com.fendator.roobroo.ui.interfaces.JPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * onClick uses getActivity from the base class, so without setActivity neither activity branch
 * runs.
 */
public class PanelListArrAdapter extends RbrArrayAdapter<JPanel> implements View.OnClickListener {

	private Context context = null;
	/**
	 * Maps panel ID to the latest panel instance. Whether an ID is already present decides between
	 * ADD and UPDATE. This map is guarded by its own monitor, not by the operation queue lock.
	 */
	private HashMap<Integer, JPanel> hashMapObjects = null;
	private CustomMenuAnim customMenu = null;
	private Resources res = null;
	/**
	 * Holds the panel last chosen by a click or by setSelectedPanel. getView compares each row's
	 * panel to it with equals to decide which entry is highlighted.
	 */
	private JPanel m_selected = null;

	public PanelListArrAdapter(Context context, int resource,
			int textViewResourceId, List<JPanel> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		hashMapObjects = new HashMap<Integer, JPanel>();

		res = context.getResources();
	}

	/**
	 * Inflates and caches child views only for fresh rows. It reads the row's panel under the lock
	 * of the same list that doTask mutates.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;

		// reuse views
		if (convertView == null) {
			// A new row gets its two child views cached in a ViewHolder tag. The title click
			// listener is attached once here, because this one adapter handles every click.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.dbpagelist_row_layout, parent, false);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.dbPageList = (LinearLayout) rowView.findViewById(R.id.dbPageList);
			viewHolder.drawingBoardView = (TextView) rowView.findViewById(R.id.drawingBoardTxt);
			viewHolder.drawingBoardView.setOnClickListener(this);
			rowView.setTag(viewHolder);

		} else {
			rowView = convertView;
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();

		JPanel jPanel = null;
		synchronized (tObjectList) {
			jPanel = tObjectList.get(position);
		}

		holder.drawingBoardView.setText(jPanel.getTitleText());
		// onClick reads the panel back from this plain tag to learn which title was tapped.
		holder.drawingBoardView.setTag(jPanel);
		// Page entries are rebuilt on every bind, because a recycled row may still hold the pages
		// of another panel. The list stays hidden unless there is more than one page.
		holder.dbPageList.removeAllViews();
		holder.dbPageList.setVisibility(View.GONE);
		
		int childCount = holder.dbPageList.getChildCount();
		for (int i = 0; i < childCount; i++) {
			holder.dbPageList.getChildAt(i).findViewById(R.id.pageName).setPressed(false);
        }
		boolean isPressed = false;
		// For example, pageCount 3 adds the entries "Page 1" to "Page 3" with indices 0 to 2,
		// while pageCount 1 shows only the title.
		if(jPanel.getPageCount()>1){
			holder.dbPageList.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0;i<jPanel.getPageCount();i++){
				LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.dbpagelist_page_layout, holder.dbPageList, false);
				TextView pageName = (TextView)pageLayout.findViewById(R.id.pageName);
				// Page entries keep the panel under the dbPageList key and the zero-based index
				// under the drawingBoardTxt key. Their plain tag stays null, so onClick falls
				// through to this keyed lookup.
				pageName.setTag(R.id.dbPageList, jPanel);
				pageName.setTag(R.id.drawingBoardTxt, i);
				pageName.setText("Page "+(i+1));
				pageName.setOnClickListener(this);
				holder.dbPageList.addView(pageLayout);
				// Only the current page of the selected panel is highlighted. isPressed records
				// that so the title is not highlighted as well.
				if(jPanel.getCurrentPageIndex()==i && jPanel.getTitleText().equals(holder.drawingBoardView.getText()) && jPanel.equals(m_selected)){
					pageName.setPressed(true);
					isPressed = true;
				}else {
					pageName.setPressed(false);
				}
			}
		}
		
		Log.e("PanelListArrAdapter", "PanelListArrAdapter "+position+" "+ jPanel.equals(m_selected)+" "+ jPanel.toString()+" "+isPressed+" "+jPanel.getPageCount());
		// The title is highlighted for the selected panel only when no page entry took the
		// highlight, for example when the panel has a single page.
		if(jPanel.equals(m_selected) && !isPressed){
			holder.drawingBoardView.setPressed(true);
		}else{
			holder.drawingBoardView.setPressed(false);
		}
		return rowView;
	}

	/**
	 * put returns the previous mapping, so null means a new ID and queues ADD, while a known ID
	 * queues UPDATE. A null panel is ignored.
	 */
	public void addJPanel(JPanel panel) {
		if (panel != null) {
			synchronized (hashMapObjects) {
				if (hashMapObjects.put(panel.getID(), panel) == null) {
					addObject(panel);
				} else {
					updateObject(panel);
				}
			}
		}
	}

	/**
	 * Stores the panel and queues UPDATE whether or not its ID was known before. doTask drops an
	 * UPDATE whose object is not found in the list.
	 */
	public void updateJPanel(JPanel panel) {
		if (panel != null) {
			synchronized (hashMapObjects) {
				hashMapObjects.put(panel.getID(), panel);
				updateObject(panel);
			}
		}
	}

	/**
	 * Queues UPDATE for the stored instance, not the argument, and does nothing for an unknown ID.
	 * panel must not be null.
	 */
	public void notifyJPanelState(JPanel panel) {
		synchronized (hashMapObjects) {
			JPanel mappedPanel = hashMapObjects.get(panel.getID());
			if (mappedPanel != null) {
				updateObject(mappedPanel);
			}
		}
	}

	/**
	 * The map entry is removed under the map lock, and REMOVE is queued after the lock is
	 * released. Returns true only when the ID was mapped.
	 */
	public boolean removeJPanel(JPanel panel) {
		boolean retStatus = false;
		JPanel tempObject;
		synchronized (hashMapObjects) {
			tempObject = hashMapObjects.remove(panel.getID());
		}
		if (tempObject != null) {
			removeObject(tempObject);
			retStatus = true;
		} else {
			Log.e("JPanelListAdapter", "No such JPanel : " + tempObject);
		}
		return retStatus;
	}

	/**
	 * Returns false for a null or empty map. The keys are ignored, and each panel is stored under
	 * its own getID.
	 */
	public boolean addJPanelList(HashMap<Integer, JPanel> list) {
		boolean status = false;
		if (list != null && list.size() > 0) {
			synchronized (hashMapObjects) {
				// As in addJPanel, a known ID queues UPDATE rather than a second row.
				Iterator<JPanel> iterator = list.values().iterator();
				while (iterator.hasNext()) {
					JPanel panel = iterator.next();
					if (hashMapObjects.put(panel.getID(), panel) == null) {
						addObject(panel);
					} else {
						updateObject(panel);
					}
				}
				status = true;
			}
		}
		return status;
	}

	public JPanel getJPanel(int id) {
		synchronized (hashMapObjects) {
			return hashMapObjects.get(id);
		}
	}

	/**
	 * Returns a snapshot in HashMap order, not display order. An empty map gives a zero-length
	 * array.
	 */
	public JPanel[] getUserJPanelList() {
		synchronized (hashMapObjects) {
			return hashMapObjects.values().toArray(new JPanel[0]);
		}
	}

	/**
	 * Empties the ID map, then lets the base clear drop the list, the queued operations and the
	 * activity link.
	 */
	@Override
	public void clear() {
		if (hashMapObjects != null) {
			synchronized (hashMapObjects) {
				hashMapObjects.clear();
			}
		}
		super.clear();
	}

	private class ViewHolder {
		public TextView drawingBoardView = null;
		public LinearLayout dbPageList = null;
	}

	/**
	 * A tapped title carries the panel as its plain tag and triggers setTab. A page entry carries
	 * it under a key and triggers setPageIndex with the stored index. Both paths end in
	 * setSelectedPanel.
	 */
	@Override
	public void onClick(View v) {

		if (customMenu != null) {
			customMenu.hide();
		}
		Activity activity = getActivity();
		if (activity instanceof SessionTabActivity) {
			((SessionTabActivity) activity).showWhiteBoardFrag();
		}
		if (activity instanceof SessionMobileActivity) {
			((SessionMobileActivity) activity).showWhiteBoardFrag();
		}
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			Object tag = textView.getTag();
			if (tag != null && tag instanceof JPanel) {
				JPanel jPanel = (JPanel) tag;
				jPanel.setTab();
				setSelectedPanel(jPanel);
			} else {
				tag = textView.getTag(R.id.dbPageList);
				if (tag != null && tag instanceof JPanel) {
					JPanel jp = (JPanel)tag;
					Integer i = (Integer)textView.getTag(R.id.drawingBoardTxt);
					jp.setPageIndex(i);
					setSelectedPanel(jp);
				}
			}
		}
	}

	public void setCustomMenu(CustomMenuAnim c) {
		customMenu = c;
	}

	/**
	 * Queues UPDATE for the selected panel. doTask then calls notifyDataSetChanged, which rebinds
	 * every row, so the previous selection loses its highlight too.
	 */
	public void setSelectedPanel(JPanel jp) {
		m_selected = jp;
		notifyJPanelState(jp);
	}
}
