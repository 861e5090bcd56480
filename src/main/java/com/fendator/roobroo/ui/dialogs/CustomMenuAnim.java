/*
 * Builds the same layout-driven menu dialog as CustomMenu, but with an animated, left-anchored
 * window that does not dim the activity and is sized to the display height minus the status bar
 * and a toolbar. The container itself also gets the shared listener. The session-window adapter
 * receives both the activity and this dialog. All window geometry is computed in onCreate from the
 * activity's window as it is at that moment, then applied through setAttributes.
 */
package com.fendator.roobroo.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;

public class CustomMenuAnim extends Dialog
{
	private RelativeLayout rootView =  null;
	private TextView titleView = null;
	private Activity activity = null;
	private int layoutResourceId;
	private View.OnClickListener listener = null;
	private RoobrooApp roobrooApp = null;
	
	public CustomMenuAnim(Activity context, int layoutResourceId, View.OnClickListener listener)
	{
		super(context, R.style.RoobrooDialogThemeAnimation);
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
		// Unlike CustomMenu, the container must be a RelativeLayout or this cast throws. Giving it
		// the listener means taps on its empty area reach the same listener as the buttons.
		rootView= (RelativeLayout) findViewById(R.id.customMenuContainer);
		rootView.setOnClickListener(listener);
		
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
		
		ListView listView = (ListView) findViewById(R.id.pageListView);
		
		if(listView != null){
			listView.setAdapter(roobrooApp.getSessionWindow().getPanelListArrAdapter());
			roobrooApp.getSessionWindow().getPanelListArrAdapter().setActivity(activity);
			// The adapter keeps a reference to this dialog.
			roobrooApp.getSessionWindow().getPanelListArrAdapter().setCustomMenu(this);
		}
		
		// The attributes are edited on a copy returned by getAttributes and only take effect at
		// setAttributes below.
		WindowManager.LayoutParams wlp = this.getWindow().getAttributes();

		wlp.windowAnimations = R.style.GrowFromLeft;
		wlp.gravity = Gravity.LEFT;
		
		int contentViewTop=0;
		int statusBarHeight=0;
		int possibleHeight=0;
		
		// The toolbar is taken as a fixed 46 dp, converted to pixels for the current screen
		// density.
		int toolbarHeight = (int) roobrooApp.convertDpToPixel(46.0F);
		int contentViewHeight = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
		int displayHeight= activity.getResources().getDisplayMetrics().heightPixels;
		Rect rectangle = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The top of the visible display frame is used as the status bar height.
		statusBarHeight = rectangle.top;
		contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
		// Example: displayHeight 1920, statusBarHeight 63 and a 46 dp toolbar at density 3 (138
		// px) give a height of 1719. The y below is then 201, which equals the status bar plus the
		// toolbar.
		possibleHeight=displayHeight-statusBarHeight-toolbarHeight;
		
		Log.e("", "viewTop "+displayHeight+" "+contentViewHeight+" "+contentViewTop+" "+statusBarHeight);
		wlp.height = possibleHeight ;
		wlp.y = displayHeight-wlp.height;

	    this.getWindow().setAttributes(wlp);

		// Clearing FLAG_DIM_BEHIND leaves the activity behind the menu undimmed.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
	}
	
	public void setTitle(CharSequence title)
	{
		if(titleView != null)
		{
			titleView.setText(title);
		}
	}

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
