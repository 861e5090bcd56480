/*
 * Shows a title-less, cancelable dialog built from a layout the caller chooses, and sends clicks
 * on the Button children of its container to one listener given at construction. onCreate inflates
 * the layout and wires those buttons. If the layout also holds a page list, onCreate fills it from
 * the application's session-window adapter and gives that adapter the owning activity. setTitle
 * and changeButtonText change the inflated views afterwards.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;

public class CustomMenu extends Dialog
{
	private ViewGroup rootView =  null;
	private TextView titleView = null;
	private Activity activity = null;
	private int layoutResourceId;
	private View.OnClickListener listener = null;
	private RoobrooApp roobrooApp = null;
	
	public CustomMenu(Activity context, int layoutResourceId, View.OnClickListener listener)
	{
		super(context, R.style.RoobrooDialogTheme);
		this.activity = context;
		roobrooApp = (RoobrooApp)context.getApplication();
		this.layoutResourceId = layoutResourceId;
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layoutResourceId);
		
		titleView= (TextView) findViewById(R.id.menuTitle);
		// customMenuContainer may be any ViewGroup (LinearLayout or RelativeLayout).
		rootView= (ViewGroup) findViewById(R.id.customMenuContainer);
		
		// The layout must contain customMenuContainer, or rootView is null here and getChildCount
		// throws. Only direct children are scanned, so a Button nested inside another layout under
		// the container gets no listener.
		int childCount = rootView.getChildCount();
        
		// set OnClickListener for each button View
		for (int i = 0; i < childCount; i++) {
            View childView = rootView.getChildAt(i);
            if (childView instanceof Button) {
            	childView.setOnClickListener(listener);

            }
        }

        this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		
		// pageListView is optional: layouts without it skip the adapter setup.
		ListView listView = (ListView) findViewById(R.id.pageListView);
		
		if(listView != null){
			listView.setAdapter(roobrooApp.getSessionWindow().getPanelListArrAdapter());
			roobrooApp.getSessionWindow().getPanelListArrAdapter().setActivity(activity);
		}
	}
	
	/**
	 * Overrides Dialog.setTitle to write into the layout's own menuTitle view, because the window
	 * title bar was removed; it does nothing before onCreate or when the layout has no menuTitle.
	 */
	public void setTitle(CharSequence title)
	{
		if(titleView != null)
		{
			titleView.setText(title);
		}
	}

	/**
	 * Returns true only when a view with buttonId was found and its text was replaced, and false
	 * otherwise.
	 */
	public boolean changeButtonText(int buttonId, String buttonText)
	{
		boolean retType = false;
		Button	btn	= (Button) findViewById(buttonId);
		if ( btn != null )
		{
			btn.setText(buttonText);
			retType = true;
		}

		return retType;
	}
	
	

}
