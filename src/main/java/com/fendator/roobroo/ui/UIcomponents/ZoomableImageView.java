package com.fendator.roobroo.ui.UIcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fendator.roobroo.util.Constants;

/**
 * This view provides functionality of zooming and pinch in Zoom, Zoom out similar to iPhone
 * This extends View and Overrides on touch event and keeps a backup of matrix values
 */
public class ZoomableImageView extends View
{
	private Bitmap m_ImgBitmap = null;
	private float containerWidth = 0, containerHeight = 0;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();


	// We can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	// scale limits
	private float minScale = Constants.MIN_SCALE_IMG;
	private float maxScale = Constants.MAX_SCALE_IMG;

	private PointF mid = new PointF();
	// Remember some things for zooming
	private PointF start = new PointF();
	private float oldDist = 1f;

	// characteristics of canvas
	private float imgBitmapWidth = 1360;
	private float imgBitmapHeight = 800;

	// This will be used as a recent point which is saved till last panning stops
	private float currentScaleX 	= 1f;
	private float currentScaleY 	= 1f;
	private float curX 				= 0f;
	private float curY 				= 0f;

	public ZoomableImageView (Context context) 
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public ZoomableImageView (Context context, AttributeSet attr) 
	{
		super(context, attr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		containerWidth  = w;
		containerHeight = h;
		
		// X and Y are fitted independently, so the image fills the view exactly and its aspect
		// ratio can change. For example, a 680x400 view over the default 1360x800 gives 0.5 and
		// 0.5.
		currentScaleX = containerWidth/imgBitmapWidth;
		currentScaleY = containerHeight/imgBitmapHeight;
		// Pinching out can never shrink below the fit-to-width scale.
		minScale = currentScaleX;
		// sets scale to current scale factor and position factor
		matrix.setScale(currentScaleX, currentScaleY);
		matrix.postTranslate(0f, 0f);
		savedMatrix.set(matrix);

		Log.e("ZoomableImageView","ZOOM onSizeC W=" + w + " H=" + h + " w=" + (int)imgBitmapWidth + " h="  + (int)imgBitmapHeight+ " " + currentScaleX + " " + currentScaleY);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(m_ImgBitmap != null)
		{
			imgBitmapWidth  = m_ImgBitmap.getWidth();
			imgBitmapHeight = m_ImgBitmap.getHeight();
		}
		if (m_ImgBitmap != null && canvas != null) 
		{
			float[] mvals = new float[9];
			matrix.getValues(mvals);
			Log.e("ZoomableImageView","ZOOM onDraw " + mvals[0] + " " + (int)mvals[1] + " " + (int)mvals[2] + " " + (int)mvals[3] + " " + mvals[4] + " " + (int)mvals[5] + " " +  (int)mvals[6] + " " + (int)mvals[7] + " "  + mvals[8]);
			// Most important function
			canvas.drawBitmap(m_ImgBitmap, matrix, null);
		}
	}

	/**
	 * Some check for maximum zoom Out
	 */
	private void checkImageConstraints(float x, float y, float[] mvals) 
	{
		// For maximum scale out 
		if (currentScaleX+.5 <=containerWidth / imgBitmapWidth  || currentScaleY + .5 < containerHeight / imgBitmapHeight)
		{
			return;
		}
		// check for left and right constraints
		float rangeLimitX 	= containerWidth - (imgBitmapWidth*currentScaleX );
		float rangeLimitY 	= containerHeight - (imgBitmapHeight*currentScaleY);
		
		boolean toMoveX 	= false;
		boolean toMoveY 	= false;
		
		if(curX < rangeLimitX){
			x 		= rangeLimitX;
			toMoveX = true;
		}
		if(curY <= rangeLimitY){
			y 		= rangeLimitY;
			toMoveY = true;
		}
		
		if(toMoveX || toMoveY){
			if(!toMoveY)
				y = curY;
			if(!toMoveX)
				x = curX;
				
			x -= curX;
			y -= curY;
		}
		// A positive offset would leave a gap at the left or top, so it is pulled back to 0.
		if(curX > 0)
			x = -curX;
		if(curY > 0)
			y = -curY;
		matrix.postTranslate(x, y);
		matrix.getValues(mvals);
		curX 		 = mvals[2];
		curY 		 = mvals[5];
		currentScaleX = mvals[0];
		currentScaleY = mvals[4];
	}

	/**
	 * This tries to implement the realtime pinch in/Out, scrolling
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// dump scaled values
		float[] mvals = new float[9];
		// ACTION_MASK strips the pointer index, so the second finger's down and up events match
		// these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			// When fingers are lifted up, then calculating current values
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			matrix.getValues(mvals);
			curX 		 = mvals[2];
			curY 		 = mvals[5];
			currentScaleX = mvals[0];
			currentScaleY = mvals[4];
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pinches with fingers closer than 10 px are ignored, so a near-zero oldDist never
			// becomes the divisor at the scale step.
			if (oldDist > 10f) 
			{
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) 
			{
				// dragging is not handled
			} 
			else if (mode == ZOOM) 
			{
				float newDist = spacing(event);
				// to check for external fairly large hi-freq zoom touch
				if (newDist > 10f) 
				{
					// Each move rescales from the matrix saved at pointer-down. The factor is
					// therefore relative to the pinch start, not compounded over moves.
					matrix.set(savedMatrix);
					matrix.getValues(mvals);
					currentScaleX = mvals[0];
					currentScaleY = mvals[4];
					// Fingers spreading from 100 to 150 px give 1.5. The factor is then cut so
					// currentScaleX * scale stays within minScale and maxScale; for example, at
					// 2.5 with maxScale 3, the factor becomes 1.2.
					float scale = (newDist / oldDist);
					float sclUnderOrOverflowX = currentScaleX * scale;
					if(sclUnderOrOverflowX <= minScale)
					{
						scale = minScale/currentScaleX;
					}
					else if(sclUnderOrOverflowX >= maxScale)
					{
						scale = maxScale/currentScaleX;
					}


					// finally post the scale value on the scroll 
					matrix.postScale(scale,scale, mid.x, mid.y);
					
					// below set of reference values are checked 
					matrix.getValues(mvals);
					curX = mvals[2];
					curY = mvals[5];
					// The limits use the total scale, and the image moves by the gap to them.
					float lowerXLimit = containerWidth - imgBitmapWidth*mvals[0];
					float lowerYLimit = containerHeight - imgBitmapHeight*mvals[4];
					// setting left and right limits 
					if(curX < lowerXLimit)
						matrix.postTranslate(lowerXLimit - curX, .0f);
					if(curY < lowerYLimit)
						matrix.postTranslate(.0f, lowerYLimit - curY);
					// top and left limits
					matrix.getValues(mvals);
					curX = mvals[2];
					curY = mvals[5];
					// After the right and bottom correction, no gap may open at the left or top.
					if(curX > 0)
						matrix.postTranslate(-curX, .0f);
					if(curY > 0)
						matrix.postTranslate(.0f, -curY);
					Log.e("ZoomableImageView", "ZOOM onTouchEvent " + (int)curX + " " + (int)curY + " " + (int)lowerXLimit + " " + (int)lowerYLimit);
					matrix.getValues(mvals);
					curX = mvals[2];
					curY = mvals[5];
					currentScaleX = mvals[0];
					currentScaleY = mvals[4];
					Log.e("ZoomableImageView", "ZOOM onTouchEvent " + (int)curX + " " + (int)curY + " " + currentScaleX + " " + scale);
				}
			}
			
			break;
		}
		invalidate();
		return true;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) 
	{
		// Reads pointers 0 and 1, so it is only called when at least two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) 
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 *  Updates present bitmap with a new bitmap which is set to be shown  
	 * 
	 * @param b
	 */
	public void updateBitmap(Bitmap b)
	{
		// Fit and zoom are reset only when a different bitmap object arrives. b must be non-null
		// here, because its size is read.
		if(m_ImgBitmap != b)
		{
			imgBitmapWidth   = b.getWidth();
			imgBitmapHeight  = b.getHeight();
			onSizeChanged((int)containerWidth, (int)containerHeight, (int)containerWidth, (int)containerHeight);
		}
		
		m_ImgBitmap = b;
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}	
}
