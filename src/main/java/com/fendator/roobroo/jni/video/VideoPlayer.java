/*
 * Draws one video stream onto an Android surface. The constructor registers the player under its
 * index. The surface callbacks keep the holder, size, bitmap and byte buffer current, and
 * renderImage copies the buffer into the bitmap and posts it with a border. destructor sets id to
 * 0 and unregisters the player; after that, no size change is reported to the session.
 */
package com.fendator.roobroo.jni.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.session.Session;

import java.nio.ByteBuffer;

public class VideoPlayer implements SurfaceHolder.Callback {

	private RoobrooApp roobrooApp = null;
	private int videoIndex = 0;
	private Session session = null;

	private SurfaceHolder holder = null;
	private Paint m_borderPaint = null;
	private Bitmap m_bitMap = null;
	private byte[] rgb565Buffer = null;
	private int width = 0;
	private int height = 0;
	/**
	 * Zero after destructor. surfaceChanged reports a new size to the session only while this is
	 * positive.
	 */
	private volatile int id = 0;

	public VideoPlayer(RoobrooApp mainApp,int index,int id){
		this.roobrooApp = mainApp;
		this.id = id;
		this.videoIndex = index;
		this.roobrooApp.getVideoInFrame().addPlayer(index,this);
		session = roobrooApp.getSession();		
	}

	public void destructor(){
		this.id = 0;
		this.roobrooApp.getVideoInFrame().removePlayer(videoIndex);
		rgb565Buffer = null;
		m_bitMap = null;
		m_borderPaint = null;
		session = null;		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		m_borderPaint = new Paint();
		// The session field must still be set here, so this must run before destructor clears it.
		m_borderPaint.setColor(session.getSessionWindow().getActivity().getResources().getColor(R.color.video_border_color));
		m_borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
		this.width = width;
		this.height = height;
		// The bitmap and buffer are rebuilt on every size change, so renderImage's width and
		// height always match them.
		rgb565Buffer = new byte[this.width*this.height*3];
		this.m_bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);		
		if(id>0){			
			session.playerDestSizeChanged(id,width, height);
		}
		this.holder = holder;		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	public void renderImage() {
		if(holder!=null && rgb565Buffer!=null){
			try
			{
				// Only width*height*2 bytes are copied, two per RGB_565 pixel; for example, a
				// 320x240 surface copies 153600 bytes.
				m_bitMap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb565Buffer, 0, width*height*2));
				Canvas  c = holder.lockCanvas();
				if(c!=null) {
					c.drawBitmap(m_bitMap,  0, 0, null);
					// Four one-pixel lines trace the edges. The bottom and right lines use
					// height-1 and width-1 so they stay inside the canvas.
					c.drawLine(0, 0, width, 0,m_borderPaint);
					c.drawLine(0, 0, 0, height,m_borderPaint);
					c.drawLine(0, height-1, width, height-1,m_borderPaint);
					c.drawLine(width-1, 0, width-1, height,m_borderPaint);
					holder.unlockCanvasAndPost(c);
				}
			}
			catch(Exception ex){
				Log.e("VideoPlayer", ex.toString());
				ex.printStackTrace();
			}
		}
	}

}
