/*
 * Contract a session screen offers to the rest of the app. AudioSetting uses its audio level and
 * state setters and DrawingBoard uses its whiteboard refresh. It also gives access to the screen's
 * video fragment, session, camera surface and host activity, and provides hooks for fragment
 * clicks and swipes.
 */
package com.fendator.roobroo.ui.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.fendator.roobroo.session.Session;
import com.fendator.roobroo.ui.fragments.VideoFragment;

public interface ISessionActivity {
    public void setAudioState(boolean state);
    public void setMicIntencity(int value);
    public void setSpkIntencity(int value);
    public void updateWhiteBoardTab(boolean isSelected);
    public void closeSessionWindow();
    public boolean isDesktopViewSelected();
    public void setVideoStatusUI(boolean show);
    public boolean isChatFragmentVisible();
    public void refreshWhiteBoardView(Bitmap b);
    public VideoFragment getVideoFragment();
    public Session getSessionObject();
    public void fragmentClicked();
    public void swipeFragmentVertical();
    public void swipeFragmentHorizontal();
    public void fragmentDoubleClicked();
    public SurfaceHolder getCameraSurfaceHolder();
    public Activity getActivity();
    public  void setTitle(String title);
}
