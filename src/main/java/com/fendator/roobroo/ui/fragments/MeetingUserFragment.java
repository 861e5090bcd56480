/*
 * Lists the participants of the current session with an adapter owned by the application's meeting
 * UI. Row clicks go to a MeetingUserRowClickListener built for the hosting session activity and
 * its Session. onActivityCreated binds the adapter to this activity and listener, and onResume
 * refreshes it. onDestroyView hides the listener's dialogs and unbinds the adapter unless a newer
 * activity has already claimed it, while onSessionClosed empties the adapter's rows.
 */
package com.fendator.roobroo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.UIcomponents.MeetingUserRowClickListener;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.ui.listAdapters.MeetingUsersArrAdapter;

public class MeetingUserFragment  extends ListFragment
{	
	private Session session = null;
	private ISessionActivity sessionActi = null;
	
	private MeetingUsersArrAdapter mUserAdapter = null;
	private MeetingUserRowClickListener mUserRowClickListener = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The host activity must implement ISessionActivity, or this cast throws.
		sessionActi = ((ISessionActivity)getActivity());
		session = sessionActi.getSessionObject();

		mUserAdapter = ((RoobrooApp)sessionActi.getActivity().getApplication()).getMeetingUI().getMeetingUserArrAdapter();
		mUserAdapter.setNotifyOnChange(true);
		mUserAdapter.setActivity(getActivity());
		
		mUserRowClickListener = new MeetingUserRowClickListener(sessionActi, session);
		// The listener is set on the shared adapter, so its row clicks report to this session
		// until onDestroyView unbinds it.
		mUserAdapter.setMeetingRowClickListener(mUserRowClickListener);
		
		setListAdapter(mUserAdapter);
	}
		
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Refreshes rows whose data may have changed while the fragment was paused.
		mUserAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		
		return inflater.inflate(R.layout.meeting_user_fragment_view, container,false);
	}
	
	/**
	 * Empties the shared adapter and drops this fragment's reference to it.
	 */
	private void cleanUp() {
		if (mUserAdapter != null) {						
			mUserAdapter.clear();				
			mUserAdapter = null;
		}		
	}
	
	public void onSessionClosed() {		
		cleanUp();
	}	
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		mUserRowClickListener.hideAllDialogs();
		mUserRowClickListener = null;
		// The application's adapter lets go of this screen, unless a newer one has taken it.
		MeetingUsersArrAdapter adapter = (MeetingUsersArrAdapter) getListAdapter();
		// If a newer session screen has already set itself on the adapter, getActivity differs and
		// that screen's binding is left untouched; an unbound adapter or one bound to this
		// activity is released.
		if (adapter != null && (adapter.getActivity() == null || adapter.getActivity() == getActivity())) {
			adapter.setActivity(null);
			adapter.setMeetingRowClickListener(null);
		}
	}
}
