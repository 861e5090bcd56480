/*
 * Wraps a RelativeLayout as an action bar. The constructor sets every view in it to forward
 * clicks, and RadioGroup check changes, to one IActionBar listener. Views added to the layout
 * afterwards forward nothing. Showing and hiding work directly, or through an in/out animation
 * pair whose end callbacks set the final visibility. The other methods find views by id inside the
 * bar to change title text, tab selection, tab visibility and the audio/video icon backgrounds.
 */
package com.fendator.roobroo.ui.UIcomponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fendator.roobroo.R;
import com.fendator.roobroo.ui.interfaces.IActionBar;

import java.util.ArrayList;

/**
 * An Helper class which Give the implementation of Action Bar.
 */
public class ActionBar implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Animation.AnimationListener {
    private static final String LOG_TAG = "ACTION_BAR";
    private Context context = null;
    private RelativeLayout actionBarLayout = null;
    private IActionBar actionListener = null;
    private Animation inAnimation = null;
    private Animation outAnimation = null;
    private boolean isAnimationEnable = false;
    /**
     * Id of the Button whose text setTitleText replaces; it is looked up inside the bar on each
     * call.
     */
    private int titleButtonId = -1;
    /**
     * Last direct LinearLayout child, other than a RadioGroup, that the constructor finds; its
     * Button children forward clicks.
     */
    private LinearLayout popUpLayout = null;
    /**
     * Last direct RadioGroup child that the constructor finds; its check changes reach the
     * listener through onCheckedChanged.
     */
    private RadioGroup tabGroup = null;

    /**
     * Constructor to initialize ActionBar Class.
     *
     * @param context
     * @param actionBarMainLayout
     * @param actionListener
     * @param isAnim
     * @param titleTextViewID
     */
    public ActionBar(Context context, RelativeLayout actionBarMainLayout, IActionBar actionListener, boolean isAnim, int titleTextViewID) {
        this.context = context;
        this.actionBarLayout = actionBarMainLayout;
        this.actionListener = actionListener;
        isAnimationEnable = isAnim;
        titleButtonId = titleTextViewID;

        // Without isAnim the animation fields stay null until setActionBarAnimation, and
        // showActionBar refuses animated requests.
        if (isAnimationEnable) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.grow_from_top);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink_to_top);
            inAnimation.setAnimationListener(this);
            outAnimation.setAnimationListener(this);
        }

        // Sets this as the click listener on every view from the recursive walk, so buttons nested
        // at any depth are reached; a view that repeats in the list just gets the same listener
        // again.
        for (View child : getAllChildren(this.actionBarLayout)) {
            child.setOnClickListener(this);
        }

        for (int i = 0; i < actionBarLayout.getChildCount(); i++) {
            View v = actionBarLayout.getChildAt(i);
            // RadioGroup is tested before LinearLayout because RadioGroup extends LinearLayout; in
            // the other order a tab group would be taken as the popup layout.
            if (v instanceof RadioGroup) {
                tabGroup = (RadioGroup) v;
                tabGroup.setOnCheckedChangeListener(this);
                for (int j = 0; j < tabGroup.getChildCount(); j++) {
                    View radioButton = tabGroup.getChildAt(j);
                    if (radioButton instanceof RadioButton) {
                        radioButton.setOnClickListener(this);
                    }
                }
            } else if (v instanceof Button) {
                v.setOnClickListener(this);
            } else if (v instanceof LinearLayout) {
                popUpLayout = (LinearLayout) v;
                for (int j = 0; j < popUpLayout.getChildCount(); j++) {
                    View button = popUpLayout.getChildAt(j);
                    if (button instanceof Button) {
                        button.setOnClickListener(this);
                    }
                }
            }
            // Each direct child forwards clicks whatever its type, including the RadioGroup and
            // the popup layout themselves.
            v.setOnClickListener(this);
        }
        // Taps on the bar's own background reach the listener with the bar itself as the view.
        actionBarLayout.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked id into its view inside the bar, so the listener gets the same kind of
        // argument as from onClick; a tap on a radio button can reach the listener both here and
        // through onClick.
        actionListener.onActionBarClicked(actionBarLayout.findViewById(checkedId));
    }

    @Override
    public void onClick(View v) {
        actionListener.onActionBarClicked(v);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Identity checks against the current fields mean that an animation replaced by
        // setActionBarAnimation changes no visibility when it ends.
        if (animation == inAnimation) {
            actionBarLayout.setVisibility(View.VISIBLE);
        } if (animation == outAnimation) {
            actionBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do.
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do.
    }

    /**
     * Use to hide/show ActionBar with/without animation.
     *
     * @param isShown
     * @param isWithAnimation
     */
    public void showActionBar(boolean isShown, boolean isWithAnimation) {
        // The visibility checks stop an animation from replaying on a bar already in the wanted
        // state. A show request during a running in-animation still starts it again, since the bar
        // is not yet VISIBLE, and a request against the running animation replaces it. Without
        // animation enabled, only requests without animation apply.
        if (isAnimationEnable || !isWithAnimation) {
            if (isShown && isWithAnimation) {
                // Example: a GONE, idle bar asked to show starts inAnimation; a VISIBLE bar
                // running outAnimation also starts inAnimation, replacing the hide.
                if (actionBarLayout.getVisibility() != View.VISIBLE || actionBarLayout.getAnimation() == outAnimation) {
                    actionBarLayout.startAnimation(inAnimation);
                }
            } else if (isShown && !isWithAnimation) {
                actionBarLayout.setVisibility(View.VISIBLE);
            } else if (!isShown && isWithAnimation) {
                // A bar still hidden but running inAnimation counts as showing, so a hide during
                // the grow replaces it with outAnimation.
                if (actionBarLayout.getVisibility() == View.VISIBLE || actionBarLayout.getAnimation() == inAnimation) {
                    actionBarLayout.startAnimation(outAnimation);
                }
            } else if (!isShown && !isWithAnimation) {
                actionBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set selected Tab.
     *
     * @param viewID
     */
    public void setTabSelected(int viewID) {
        // The cast needs the id to name a RadioButton, and a missing id is ignored. Checking an
        // unchecked button inside tabGroup fires onCheckedChanged, so the listener is told as if
        // the user picked the tab.
        RadioButton radioButton = ((RadioButton) actionBarLayout.findViewById(viewID));
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Set ActionBar animation.
     *
     * @param inAnimationID
     * @param outAnimationID
     */
    public void setActionBarAnimation(int inAnimationID, int outAnimationID) {
        // Replaces both animations but leaves isAnimationEnable unchanged, so a bar built without
        // animation still ignores animated show requests.
        inAnimation = AnimationUtils.loadAnimation(context, inAnimationID);
        outAnimation = AnimationUtils.loadAnimation(context, outAnimationID);
        if (inAnimation != null && outAnimation != null) {
            inAnimation.setAnimationListener(this);
            outAnimation.setAnimationListener(this);
        }
    }

    /**
     * Set Title Text of ActionBar.
     *
     * @param title
     */
    public void setTitleText(String title) {
        // A missing title id leaves the text unchanged; the view must be a Button for the cast.
        Button button = (Button) actionBarLayout.findViewById(titleButtonId);
        if (button != null) {
            button.setText(title);
        }
    }

    /**
     * Set Icon of current Video state.
     *
     * @param viewID
     * @param enabled
     * @param numberOfCamera
     */
    public void setVideoStatus(int viewID, boolean enabled, int numberOfCamera) {
        Button v = (Button) actionBarLayout.findViewById(viewID);
        // Zero or one camera uses the actionbar start/stop video backgrounds, more cameras use the
        // on/off status ones; for example two cameras with enabled true gives
        // muser_video_status_on_selector. viewID must name a Button in the bar.
        if (numberOfCamera <= 1) {
            if (enabled) {
                v.setBackgroundResource(R.drawable.actionbar_start_video_selector);
            } else {
                v.setBackgroundResource(R.drawable.actionbar_stop_video_selector);
            }
        } else {
            if (enabled) {
                v.setBackgroundResource(R.drawable.muser_video_status_on_selector);
            } else {
                v.setBackgroundResource(R.drawable.muser_video_status_off_selector);
            }
        }
    }

    /**
     * Set Icon of current Audio state.
     *
     * @param viewID
     * @param isAudioRunning
     */
    public void setAudioState(int viewID, boolean isAudioRunning) {
        Button audioTabBtn = (Button) actionBarLayout.findViewById(viewID);
        // Unlike setVideoStatus, a missing view is skipped here.
        if (audioTabBtn != null) {
            if (isAudioRunning) {
                audioTabBtn.setBackgroundResource(R.drawable.actionbar_start_audio_selector);
            } else {
                audioTabBtn.setBackgroundResource(R.drawable.actionbar_stop_audio_selector);
            }
        }
    }

    /**
     * To show Particular Tab in ActionBar.
     *
     * @param tabId
     * @param contentId
     */
    public void showTabInActionbar(int tabId, int contentId) {
        // Both ids must name views inside the bar; VISIBLE brings back the layout space that
        // hideTabInActionbar's GONE frees.
        actionBarLayout.findViewById(tabId).setVisibility(View.VISIBLE);
        actionBarLayout.findViewById(contentId).setVisibility(View.VISIBLE);
    }

    /**
     * To Hide Particular Tab in ActionBar.
     *
     * @param tabId
     * @param contentId
     */
    public void hideTabInActionbar(int tabId, int contentId) {
        // GONE removes both the tab and its content from layout, not just from sight.
        actionBarLayout.findViewById(tabId).setVisibility(View.GONE);
        actionBarLayout.findViewById(contentId).setVisibility(View.GONE);
    }

    /**
     * Flattens the tree below v. A leaf gives itself; a group gives, for each child, the group
     * followed by that child's subtree. The group so repeats once per child, and a childless group
     * gives nothing. Example: a bar holding Button A and LinearLayout L with Button B gives [bar,
     * A, bar, L, B].
     */
    private ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }
}
