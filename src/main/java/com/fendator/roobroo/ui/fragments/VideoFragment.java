/*
 * Hosts a call's video views: one local camera surface plus one SurfaceView per remote
 * VideoPlayer, all inside a CustomLinearLayout that reports size changes back here. Remote players
 * live in a map shared through the app's video-in frame, keyed by an index that is also used as
 * each player's view id. Every read of that map in this file's loops takes the map's own lock.
 * createPlayer, deletePlayer and setVideoUI hand a typed Message to MessageProcessor with this
 * fragment as handler, and handleMessage switches on the same type codes to add or remove a view
 * and then lay out the grid. arrangeVideos sizes every remote surface to a 4:3 cell in a
 * near-square grid, using the last size given by onSizeChanged. Camera surface callbacks and
 * camera switching go to the IVideoCapturer, which is set only while the session's video state is
 * on.
 */
package com.fendator.roobroo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fendator.roobroo.R;
import com.fendator.roobroo.RoobrooApp;
import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.jni.video.IVideoCapturer;
import com.fendator.roobroo.jni.video.VideoPlayer;
import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.UIcomponents.CustomLinearLayout;
import com.fendator.roobroo.ui.interfaces.ISessionActivity;
import com.fendator.roobroo.ui.interfaces.IVideoFragment;
import com.fendator.roobroo.util.CompatibilityUtil;
import com.fendator.roobroo.util.MessageProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment class to show videos in call
 */
public class VideoFragment extends Fragment implements IMessageHandler,
        View.OnClickListener, CustomLinearLayout.OnSizeChanged,
        RadioGroup.OnCheckedChangeListener, IVideoFragment, SurfaceHolder.Callback,
        View.OnLongClickListener {

    /**
     * Message type codes shared by the posting methods and the switch in handleMessage; a new code
     * needs a case there or the message is ignored by the default branch.
     */
    private static final byte CREATE_PLAYER = 0;
    private static final byte DELETE_PLAYER = 1;
    private static final byte UPDATE_UI = 2;
    /**
     * View id for the outer layout; remote surfaces take their player index as id, so indexes must
     * not clash with this or with the camera surface's id.
     */
    private static final int EXT_LAYOUT_ID = 1001;
    /**
     * Stays null when the session's video is off; every use checks for null first.
     */
    private IVideoCapturer iVideoCapturer = null;
    private Session session = null;
    private ISessionActivity sessionActivity = null;
    private RoobrooApp roobrooApp = null;
    private CustomLinearLayout mainLayout = null;
    /**
     * Written by onSizeChanged and read when an UPDATE_UI message is handled, hence volatile; both
     * stay 0 until the layout first reports its size.
     */
    private volatile int mScreenWidth = 0;
    private volatile int mScreenHeight = 0;
    private LinearLayout popupLayout = null;
    /**
     * Holder of the local camera surface; handed out by getLocalSurfaceView and released in
     * onDestroy.
     */
    private SurfaceHolder mCameraSurfaceHolder = null;

    public VideoFragment() {

    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The host activity must implement ISessionActivity, or this cast throws; session and app
        // are needed by onCreateView, which runs after onCreate.
        sessionActivity = (ISessionActivity) getActivity();
        session = sessionActivity.getSessionObject();
        roobrooApp = (RoobrooApp) getActivity().getApplication();
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout gets this fragment as its size listener, so every resize reaches
        // onSizeChanged and re-runs arrangeVideos.
        mainLayout = new CustomLinearLayout(getActivity(), VideoFragment.this);
        mainLayout.setId(EXT_LAYOUT_ID);
        mainLayout.setOnClickListener(VideoFragment.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(params);
        mainLayout.setBackgroundResource(R.drawable.video_off_image);

        Log.e("VideoFragment", "VideoFragment onCreateView "
                + session.getVideoState());

        // The capturer is fetched only with video on; with it null the surface callbacks and
        // switchCamera do nothing.
        if (session.getVideoState()) {
            iVideoCapturer = roobrooApp.getVideoCapturer();
        } else {
            iVideoCapturer = null;
        }

        // Registers this fragment with the shared video-in frame that owns the player map.
        roobrooApp.getVideoInFrame().setVideoFragment(this);

        // Local camera preview surface, filling the layout and drawn above other surfaces;
        // arrangeVideos never moves it because its id is not a map key.
        SurfaceView surfaceView = new SurfaceView(sessionActivity.getActivity());
        surfaceView.setZOrderOnTop(true);
        surfaceView.setId(2036596);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.layout(0, 0, 5, 5);
        surfaceView.setBackgroundResource(R.drawable.video_off_image);
        surfaceView.setOnLongClickListener(this);
        // This fragment is the camera surface's callback, so surfaceCreated, surfaceChanged and
        // surfaceDestroyed below forward its lifecycle to the capturer.
        mCameraSurfaceHolder = surfaceView.getHolder();
        mCameraSurfaceHolder.addCallback(VideoFragment.this);
        mCameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mainLayout.addView(surfaceView);

        // Players that existed before this view was built get their surfaces now;
        // createVideoPlayerUI skips any index that already has a view, so a queued CREATE_PLAYER
        // for one of them adds nothing twice.
        Map<Integer, VideoPlayer> map = roobrooApp.getVideoInFrame()
                .getVideoPlayers();
        Log.e("", "onCreateView map : " + map.keySet());
        synchronized (map) {

            for (Integer vIndex : map.keySet()) {

                createVideoPlayerUI(vIndex);
            }
        }
        return mainLayout;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Frees the camera surface built in onCreateView; mCameraSurfaceHolder is set only there,
        // so onCreateView must have run.
        mCameraSurfaceHolder.getSurface().release();
        super.onDestroy();
    }

    /**
     * @return iVideoCapturer
     */
    public IVideoCapturer getiVideoCapturer() {
        return iVideoCapturer;
    }

    /**
     * @param iVideoCapturer
     */
    public void setiVideoCapturer(IVideoCapturer iVideoCapturer) {
        this.iVideoCapturer = iVideoCapturer;
    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.ui.interfaces.IVideoFragment#createPlayer(int)
     */
    @Override
    public void createPlayer(int vIndex) {
        Log.e("", " JAVA createPlayer " + vIndex);
        // Only records the request; the view is built later in handleMessage under CREATE_PLAYER,
        // followed by a relayout.
        MessageProcessor messageProcessor = MessageProcessor
                .getMessageProcessor(sessionActivity.getActivity(),
                        VideoFragment.this);
        Message msg = messageProcessor.getMessage();
        msg.type = CREATE_PLAYER;
        msg.value = vIndex;
        messageProcessor.postMessage();
    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.ui.interfaces.IVideoFragment#deletePlayer(int)
     */
    @Override
    public void deletePlayer(int mIndex) {
        // Same path as createPlayer with DELETE_PLAYER, which removes the view and then relays
        // out.
        MessageProcessor messageProcessor = MessageProcessor
                .getMessageProcessor(sessionActivity.getActivity(),
                        VideoFragment.this);
        Message msg = messageProcessor.getMessage();
        msg.type = DELETE_PLAYER;
        msg.value = mIndex;
        messageProcessor.postMessage();
    }

    /*
    * noOfVideo = row * col;
    *
    */
    private void getRowsCols(int totalVideo, byte[] rowcol, int sw, int sh) {
        // Finds the smallest k with k*k at least the count, then drops a column when k-1 columns
        // still fit every video. Example: 5 gives k=3, and 2*3=6 covers 5, so 3 rows by 2 columns;
        // 4 gives 2 by 2; 2 gives 2 by 1; 1 gives 1 by 1.
        int noOfVideoShown = totalVideo;
        int k;
        for (k = 0; k * k < noOfVideoShown; k++)
            ;
        int row = k, col = k;
        if ((row - 1) * col >= noOfVideoShown) {
            col--;
        }
        // In landscape, rows and columns swap, so the larger count runs along the wider side: 5
        // videos become 2 rows by 3 columns and 2 videos become 1 row by 2 columns.
        if (sw > sh) {
            int t = row;
            row = col;
            col = t;
        }

        // Results go back through the caller's two-byte array, row first.
        rowcol[0] = (byte) row;
        rowcol[1] = (byte) col;
    }

    private boolean stopLocalVideo(boolean sendSignal) {
        return false;
    }

    /**
     * Shows all remote video surfaces.
     */
    public void resumeAllPlayer() {
        try {
            Map<Integer, VideoPlayer> map = roobrooApp.getVideoInFrame()
                    .getVideoPlayers();
            synchronized (map) {

                // A player with no view yet is passed over.
                for (Integer vIndex : map.keySet()) {
                    View surface = mainLayout.findViewById(vIndex);
                    if (surface != null) {
                        surface.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Hides all remote video surfaces.
     */
    public void pauseAllPlayer() {
        try {
            Map<Integer, VideoPlayer> map = roobrooApp.getVideoInFrame()
                    .getVideoPlayers();
            synchronized (map) {

                // Mirror of resumeAllPlayer; the catch swallows any failure, so a call with no
                // view built yet does nothing.
                for (Integer vIndex : map.keySet()) {
                    View surface = mainLayout.findViewById(vIndex);
                    if (surface != null) {
                        surface.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.interfaces.IMessageHandler#handleMessage(com.fendator.roobroo.commons.Message)
     */
    @Override
    public void handleMessage(Message message) {
        // Types match the constants above; CREATE_PLAYER and DELETE_PLAYER then post UPDATE_UI
        // through setVideoUI instead of arranging at once.
        switch (message.type) {
            case CREATE_PLAYER:
                createVideoPlayerUI(message.value);
                // UPDATE SURFACE UI
                setVideoUI();
                break;
            case DELETE_PLAYER:
                deleteVideoPlayerUI(message.value);
                // UPDATE SURFACE UI
                setVideoUI();
                break;
            case UPDATE_UI:
                try {
                    // Uses the size last stored by onSizeChanged, not a fresh measure; any failure
                    // inside arrangeVideos is printed and the layout is left as it was.
                    arrangeVideos(mScreenWidth, mScreenHeight);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        Log.e("VideoFragment", "VideoFragment onPause ");
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        Log.e("VideoFragment", "VideoFragment onResume ");
        super.onResume();
    }

    public void sessionClosed() {

    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.ui.interfaces.IVideoFragment#setVideoUI()
     */
    @Override
    public void setVideoUI() {

        // The message carries only its type; the size is read when it is handled.
        MessageProcessor messageProcessor = MessageProcessor
                .getMessageProcessor(sessionActivity.getActivity(),
                        VideoFragment.this);
        messageProcessor.getMessage().type = UPDATE_UI;
        messageProcessor.postMessage();
    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.ui.interfaces.IVideoFragment#getISessionActivity()
     */
    @Override
    public ISessionActivity getISessionActivity() {
        return sessionActivity;
    }

    /**
     * @param screenWidth
     * @param screenHeight
     * @throws Exception
     */
    private synchronized void arrangeVideos(int screenWidth, int screenHeight)
            throws Exception {
        // Synchronized on the fragment so a resize and an UPDATE_UI cannot lay out views at the
        // same time.
        Map<Integer, VideoPlayer> map = roobrooApp.getVideoInFrame()
                .getVideoPlayers();
        int players = 0;
        Iterator<Integer> surfaceSet = null;
        // The count and a copy of the keys are taken under the map lock. The loop below calls
        // next() at most `players` times, because the grid may have more cells than players.
        synchronized (map) {

            players = map.size();
            surfaceSet = new ArrayList<Integer>(map.keySet()).iterator();
        }
        // With at least one player, row and col are both at least 1, so the divisions below never
        // divide by zero.
        if (players != 0) {

            byte[] rowCol = new byte[2];
            // CALCULATING ROWS COLS
            getRowsCols(players, rowCol, screenWidth, screenHeight);
            // Row and col were stored as bytes; the counts stay small, so no sign problem arises.
            int row = rowCol[0], col = rowCol[1];

            int videoPlayerHeight, videoPlayerWidth;
            int heightOffSet, widthOffSet;

            // Landscape starts from equal-width columns with 4:3 height. Example: 1280x720 with 2
            // players gives 1 row by 2 columns, cells 640x480 and heightOffSet 360-240=120.
            if (screenWidth > screenHeight) {
                videoPlayerWidth = screenWidth / col;
                videoPlayerHeight = (videoPlayerWidth * 3 / 4);
                heightOffSet = screenHeight / 2 - videoPlayerHeight / 2;
                widthOffSet = 0;

                // If the rows overflow the height, the cell is sized from the height instead.
                // Example: 1280x720 with 4 players (2 by 2) gives 960>720, so cells become 360
                // high and 480 wide, and widthOffSet=(640-480)/2=80.
                if (videoPlayerHeight * row > screenHeight) {
                    videoPlayerHeight = screenHeight / row;
                    videoPlayerWidth = (videoPlayerHeight * 4 / 3);
                    // This half-offset is doubled in the row loop when there are 2 or more
                    // players, centering the whole block: 2*80=160 equals (1280-960)/2.
                    widthOffSet = (screenWidth / 2 - videoPlayerWidth) / 2;
                    heightOffSet = 0;
                    // col is 1 in landscape only for a single player; then the full margin is
                    // used, because the row loop adds widthOffSet once in that case.
                    if (col == 1) {
                        widthOffSet = (screenWidth - videoPlayerWidth) / 2;
                        heightOffSet = 0;
                    }
                }
            } else {
                // Portrait starts from equal-height rows with 4:3 width and falls back to fitting
                // the width when the columns overflow. Example: 720x1280 with 2 players (2 by 1)
                // gives 853 wide, which exceeds 720, so cells become 720x540 and
                // heightOffSet=(640-540)/2=50.
                videoPlayerHeight = screenHeight / row;
                videoPlayerWidth = (videoPlayerHeight * 4 / 3);
                heightOffSet = 0;
                widthOffSet = screenWidth / 2 - videoPlayerWidth / 2;

                if (videoPlayerWidth * col > screenWidth) {
                    videoPlayerWidth = screenWidth / col;
                    videoPlayerHeight = (videoPlayerWidth * 3 / 4);
                    widthOffSet = 0;
                    heightOffSet = (screenHeight / 2 - videoPlayerHeight) / 2;
                    if (row == 1) {
                        heightOffSet = (screenHeight - videoPlayerHeight) / 2;
                        widthOffSet = 0;
                    }
                }
            }

            int videoPlayerCount = 0;
            int left, top = 0;

            // Vertical start when the rows leave spare height. In the portrait two-player case the
            // half-offset is doubled: top=100, so rows sit at 100 and 640, centered in 1280. In
            // the landscape two-player case top is the full 120, so the row spans 120 to 600.
            if (videoPlayerHeight * row < screenHeight) {
                if (players > 2) {
                    if (screenHeight > screenWidth) {
                        top += 2 * heightOffSet;
                    } else {
                        top += heightOffSet / 2;
                    }
                } else {

                    if (screenHeight > screenWidth && players == 2) {
                        top += 2 * heightOffSet;
                    } else {
                        top += heightOffSet;
                    }

                }
            }

            for (int i = 0; i < (row); i++) {
                left = 0;

                // Horizontal start for each row, added only when the columns leave spare width;
                // doubling here pairs with the halved offset computed in the landscape height-fit
                // branch.
                if (videoPlayerWidth * col < screenWidth) {
                    if (players >= 2 && screenWidth > screenHeight) {
                        left += 2 * widthOffSet;
                    } else {
                        left += widthOffSet;
                    }

                }

                // The player count stops filling cells early, because the grid may have more cells
                // than players; top still advances for any empty trailing row.
                for (int j = 0; j < (col) && (videoPlayerCount < players); j++) {

                    // A key without a view in the layout makes findViewById return null and throws
                    // here; both callers catch and print it, leaving the earlier cells placed.
                    int surfaceID = surfaceSet.next();
                    mainLayout
                            .findViewById(surfaceID)
                            .layout(left, top, left + videoPlayerWidth,
                                    top + videoPlayerHeight);
                    left += videoPlayerWidth;
                    videoPlayerCount++;
                }
                top += videoPlayerHeight;
            }
            mainLayout.invalidate();
        } else {
            // With no remote players, the layout shows the video-off image again.
            mainLayout.setBackgroundResource(R.drawable.video_off_image);
        }
    }

    /* (non-Javadoc)
     * @see com.fendator.roobroo.ui.UIcomponents.CustomLinearLayout.OnSizeChanged#onSizeChanged(int, int, int, int)
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Stored first so a later UPDATE_UI reuses this size.
        mScreenWidth = w;
        mScreenHeight = h;
        try {
            arrangeVideos(w, h);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Switches between cameras when more than one is available.
     */
    public void switchCamera() {
        // Needs both a capturer (video on) and more than one camera; otherwise the request is
        // dropped.
        if (this.iVideoCapturer != null) {
            if (CompatibilityUtil.getNoOfCamera() > 1) {
                iVideoCapturer.switchCamera();
            }
        }
    }

    /**
     * @return number of remote video players
     */
    public int getNoOfVideoPlayer() {
        int ret = 0;
        try {
            // Any exception yields 0 players.
            ret = roobrooApp.getVideoInFrame().getVideoPlayers().size();
        } catch (Exception e) {
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("", "onCheckedChanged " + checkedId);
        // The front-camera flag is stored in the session before switchCamera runs; an id other
        // than these two leaves the flag unchanged but still switches.
        switch (checkedId) {
            case R.id.frontCam:
                session.setFrontCam(true);
                break;
            case R.id.backCam:
                session.setFrontCam(false);
                break;
            default:
                break;
        }
        switchCamera();
    }

    public void updateMainLayout() {
        // Asks for a new layout pass, which may lead to onSizeChanged and so to arrangeVideos.
        mainLayout.requestLayout();
    }

    public SurfaceHolder getLocalSurfaceView() {

        return mCameraSurfaceHolder;
    }

    /**
     * @param vindex
     */
    public void createVideoPlayerUI(int vindex) {
        // A player already shown (built by onCreateView while its create message was queued)
        // keeps its one view.
        if (mainLayout.findViewById(vindex) != null) {
            return;
        }
        // Removes the video-off image now that at least one remote surface exists.
        mainLayout.setBackgroundResource(android.R.color.transparent);
        VideoPlayer vp = roobrooApp.getVideoInFrame().getVideoPlayers()
                .get(vindex);

        SurfaceView surfaceView = new SurfaceView(sessionActivity.getActivity());
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placeholder 320x240 bounds until the next arrangeVideos places the view in its grid
        // cell.
        surfaceView.layout(0, 0, 320, 240);
        surfaceView.setId(vindex);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setBackgroundResource(R.drawable.video_off_image);
        // The player itself receives this surface's lifecycle callbacks, so it learns when it can
        // draw; the player must already be in the map, or a null callback is added.
        surfaceView.getHolder().addCallback(vp);
        surfaceView.setOnLongClickListener(this);
        mainLayout.addView(surfaceView);
        mainLayout.invalidate();
    }

    /**
     * @param vindex
     */
    public void deleteVideoPlayerUI(int vindex) {
        SurfaceView surfaceView = (SurfaceView) mainLayout
                .findViewById(vindex);
        if (surfaceView != null) {
            mainLayout.removeView(surfaceView);
            // The surface is released only after the view leaves the layout.
            surfaceView.getHolder().getSurface().release();
        }
        // The map is read after removal, so the off image shows only once no players remain in it.
        if (roobrooApp.getVideoInFrame().getVideoPlayers().size() <= 0) {
            mainLayout.setBackgroundResource(R.drawable.video_off_image);
        }
        mainLayout.invalidate();
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("", "VideoFragment surfaceCreated " + iVideoCapturer);
        // Creation and changes are forwarded only while video is on; destruction below is
        // forwarded whenever a capturer exists, so it can always let go of the surface.
        if (iVideoCapturer != null && session.getVideoState()) {
            iVideoCapturer.surfaceCreated(holder);
        }
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.e("", "VideoFragment surfaceChanged " + iVideoCapturer);
        if (iVideoCapturer != null && session.getVideoState()) {
            iVideoCapturer.surfaceChanged(holder, format, width, height);
        }
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("", "VideoFragment surfaceDestroyed " + iVideoCapturer);
        if (iVideoCapturer != null) {
            iVideoCapturer.surfaceDestroyed(holder);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switchCamera();
        // Returning true consumes the long click, so no click handler also fires after a camera
        // switch.
        return true;
    }
}
