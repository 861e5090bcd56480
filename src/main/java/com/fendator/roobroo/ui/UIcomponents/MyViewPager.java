package com.fendator.roobroo.ui.UIcomponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.util.CompatibilityUtil;

public class MyViewPager extends ViewPager implements GestureDetector.OnGestureListener 
{

	private ISessionActivity activity 		= null;
	private volatile long lastTouchTime		= -1;
	private GestureDetector gestureScanner 	= null;
	
	public MyViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		gestureScanner = new GestureDetector(context,this);
	}
	
	public void setActivity(ISessionActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		Log.e("LOG_TAG"," onInterceptTouchEvent " + CompatibilityUtil.isTablet(activity.getActivity()) + " " + activity.isDesktopViewSelected());
		
		// On tablets the detector sees every intercepted event, once: in desktop view through the
		// branch below, otherwise here, before the superclass's own intercept.
		if(CompatibilityUtil.isTablet(activity.getActivity()) && !activity.isDesktopViewSelected()){
			gestureScanner.onTouchEvent(event);
		}
		// In desktop view the pager never intercepts, so children keep every touch and swipes
		// reach the activity only through the gesture detector.
		if(activity.isDesktopViewSelected())
		{
			// this will give us the lateral swipe using GestureDetector
			gestureScanner.onTouchEvent(event);
			return false;
		}
		else
			return super.onInterceptTouchEvent(event);
	}
	
	
	@Override
	public boolean onTouchEvent (MotionEvent ev)
	{
		// On tablets the gesture scanner also gets the event to detect swipes
		if(CompatibilityUtil.isTablet(activity.getActivity())){
			gestureScanner.onTouchEvent(ev);
			return super.onTouchEvent(ev);	
		}
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{
		// Fling returns many values for its parameters, values vary depending on the device being used.
		// Here, for Y scroll we take 500 and for X Scroll 500.
		Log.e("LOG_TAG"," onFling  ");
		if(CompatibilityUtil.isTablet(activity.getActivity()) &&  !activity.isDesktopViewSelected()){
			// Only positive velocities count, meaning rightward or downward. For example,
			// velocityX 800 with velocityY 100 swipes horizontally, while velocityX -800 does
			// nothing.
			if(velocityX > velocityY &&  velocityX > 500)
			{
				   activity.swipeFragmentHorizontal();
			}
		    
			 if(velocityY > velocityX && velocityY  > 500)
			 {
				 activity.swipeFragmentVertical();
			 }
		}
		// Reports the fling as consumed even when no swipe was triggered.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		long currentTime = System.currentTimeMillis();
		Log.e("LOG_TAG"," onSingleTapUp " + lastTouchTime +" " + currentTime + " " + (currentTime - lastTouchTime));
		// lastTouchTime starts at -1, so the first tap gives a huge diff and never counts. Taps at
		// 1000 and 1300 ms give diff 300, which counts as a double click.
		long diff = currentTime - lastTouchTime;
		// two taps between 100 and 500 ms apart count as a double click
		if(  diff < 500 &&  diff > 100)
		{
			lastTouchTime = -1;
			activity.fragmentDoubleClicked();
			// The reset stands, so a third tap starts a new pair.
			return false;
		}
		lastTouchTime = currentTime;
		return false;
	} 
}
