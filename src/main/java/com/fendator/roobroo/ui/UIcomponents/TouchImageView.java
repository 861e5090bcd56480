package com.fendator.roobroo.ui.UIcomponents;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fendator.roobroo.session.Session;

/**
 * Shows the whiteboard page and sends the user's strokes to the session, in the page's own
 * coordinates, drawn with the pen or the eraser that the session has selected.
 */
public class TouchImageView extends ImageView {

	private Session session = null;
	private float[] lastPoint = null;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSession(Session session) {
		this.session = session;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (session == null || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		float[] point = { event.getX(), event.getY() };
		Matrix toImage = new Matrix();
		getImageMatrix().invert(toImage);
		toImage.mapPoints(point);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new stroke starts at the touched point.
				session.onDrawFreeHand(session.getId(), (int) point[0], (int) point[1],
						(int) point[0], (int) point[1], true, session.isPenSelected());
				lastPoint = point;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (lastPoint != null) {
					session.onDrawFreeHand(session.getId(), (int) lastPoint[0], (int) lastPoint[1],
							(int) point[0], (int) point[1], false, session.isPenSelected());
				}
				lastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : point;
				break;
			default:
				break;
		}
		return true;
	}
}
