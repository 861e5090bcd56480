/*
 * Shows the shared desktop or whiteboard bitmap in a TouchImageView and lets the user toggle a pen
 * mode and clear the screen. Both actions are forwarded to the app's Session. At view creation it
 * shows the drawing board's current bitmap when one exists, later frames come in through
 * updateBitmap, and the last bitmap shown is kept for getShownBitmap.
 */
package com.fendator.roobroo.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.UIcomponents.TouchImageView;
import com.fendator.roobroo.ui.interfaces.DrawingBoard;

public class DesktopShareFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TouchImageView deskTopView = null;
	private Bitmap m_Bitmap = null;
	private CheckBox penCheckBox = null;
	private Session m_session = null;
	private View clearScreenButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.desktopshare_fragment, container,
				false);
		deskTopView = (TouchImageView) v.findViewById(R.id.touchImageView);
		penCheckBox = (CheckBox) v.findViewById(R.id.penCheckBox);
		// Keeps the checkbox drawn above the image view it overlaps.
		penCheckBox.bringToFront();
		clearScreenButton = v.findViewById(R.id.clearScreenBtn);
		clearScreenButton.setOnClickListener(this);
		RoobrooApp roobrooApp = (RoobrooApp) getActivity().getApplication();
		DrawingBoard drawingBoard = roobrooApp.getDrawingBoard();

		if (drawingBoard != null) {
			Bitmap b = drawingBoard.getBitmap();
			if (b != null) {
				deskTopView.setImageBitmap(b);
				m_Bitmap = b;
			}
		}
		m_session = ((RoobrooApp) getActivity().getApplication()).getSession();
		deskTopView.setSession(m_session);
		// The saved pen state is restored before the listener is attached, so restoring it does
		// not call setPenSelected again.
		penCheckBox.setChecked(m_session.isPenSelected());
		penCheckBox.setOnCheckedChangeListener(this);
		return v;
	}
	
	public void updateBitmap(Bitmap b) {
		// Frames that arrive before the view exists are dropped, and a null bitmap is ignored, so
		// the previous image and m_Bitmap stay as they were.
		if (deskTopView != null && b != null) {
			deskTopView.setImageBitmap(b);
			m_Bitmap = b;
		}
	}

	 @Override
	 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	 {
	 if(buttonView.getId() == R.id.penCheckBox)
	 {
	 m_session.setPenSelected(isChecked);
	 }
	 }

	 @Override
	 public void onClick(View v) {
	 if(v.getId() == R.id.clearScreenBtn)
	 {
	 // Asks the session to clear the screen for this session's id.
	 m_session.onClearScreen(m_session.getId());
	 }
	 }

	public Bitmap getShownBitmap() {
		return m_Bitmap;
	}

	public TouchImageView getWhiteBoardView() {
		return deskTopView;
	}
}
