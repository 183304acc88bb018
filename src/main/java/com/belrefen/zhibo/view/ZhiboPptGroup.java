/*
 * Hosts a PPT view under a top and a bottom control bar that slide in and out, with a volume seek
 * bar and a full-screen icon. Child views are looked up on the first layout pass, which also
 * builds the slide animations from the bottom bar's height and sends the listener code 2. Tapping
 * the control area toggles the bars, and showing them posts this object as a Runnable that hides
 * them after 4 seconds. Volume changes send code 1 and restart that timer, and screen-icon updates
 * send code 3 or 4, so setListener must be called before these happen.
 */
package com.belrefen.zhibo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.util.ui.event.ItemClickListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.bbb.player.PPTView;

/**
 * 直播ppt布局
 */
public class ZhiboPptGroup extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Runnable {

    private TranslateAnimation bottomHideAnim;
    private TranslateAnimation topHideAnim;

    private TranslateAnimation bottomShowAnim;
    private TranslateAnimation topShowAnim;

    private ImageView fullScreenIcon;
    private ImageView volumeIcon;

    public PPTView pptView;
    private SeekBar volumeBar;
    private TextView titleText;

    private View topBar, bottomBar;
    private ImageView titleBack;
    private RelativeLayout controlArea;
    /**
     * Time of the last show or hide, so taps within 300 ms of it are ignored.
     */
    private long lastToggleTime;

    private ItemClickListener listener;
    private Context context;

    /**
     * Set whenever a delayed hide is posted; run() hides only while it is set and clears it, so a
     * stale post does nothing.
     */
    private boolean pendingHide;

    public ZhiboPptGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * All four slides use the bottom bar's measured height, so the top bar moves the same
     * distance: with a 120 px bar, bottom hides by moving down 120 and top hides by moving up 120,
     * each over 400 ms.
     */
    private void initAnimations() {
        Point ps = AppUtils.measureView(bottomBar);
        bottomHideAnim = new TranslateAnimation(0, 0, 0, ps.y);
        bottomHideAnim.setDuration(400);

        bottomShowAnim = new TranslateAnimation(0, 0, ps.y, 0);
        bottomShowAnim.setDuration(400);

        topHideAnim = new TranslateAnimation(0, 0, 0, -ps.y);
        topHideAnim.setDuration(400);

        topShowAnim = new TranslateAnimation(0, 0, -ps.y, 0);
        topShowAnim.setDuration(400);
    }

    /**
     * The top bar is animated only if it is currently shown; in landscape it is already gone.
     */
    private void hideControls() {
        bottomBar.setVisibility(View.GONE);
        bottomBar.startAnimation(bottomHideAnim);

        if (topBar.isShown()) {
            topBar.setVisibility(View.GONE);
            topBar.startAnimation(topHideAnim);
        }
        lastToggleTime = System.currentTimeMillis();
    }

    /**
     * In landscape the top bar is forced gone and only the bottom bar slides in.
     */
    private void showControls() {
        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);

        bottomBar.startAnimation(bottomShowAnim);
        if (AppUtils.isPortrait((Activity) context)) {
            topBar.setVisibility(View.VISIBLE);
            topBar.startAnimation(topShowAnim);
        } else {
            topBar.setVisibility(View.GONE);
        }
        lastToggleTime = System.currentTimeMillis();

        pendingHide = true;
        postDelayed(this, 4000);
    }

    public final void refreshFullScreenIcon() {
        updateScreenIcon(fullScreenIcon, true);
    }

    /**
     * Portrait sends code 3 and sets the small-screen image; otherwise code 4 and the landscape
     * image.
     */
    public void updateScreenIcon(ImageView img, boolean isPortrait) {
        if (isPortrait) {
            listener.onItemClick(img, 3);
            img.setImageResource(R.drawable.img_all_screen_small);
        } else {
            listener.onItemClick(img, 4);
            img.setImageResource(R.drawable.img_all_sreen_landscape);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.img_ppt_title_back) {
            // The back button acts only in portrait, where it reports code 3.
            if (!AppUtils.isPortrait((Activity) context)) {
                return;
            }
            updateScreenIcon(fullScreenIcon, true);

        } else if (vid == R.id.ll_ppt_bottom) {
            return;

        } else if (vid == R.id.img_volume) {
            // Toggles mute: at 0 it restores half the maximum (max 15 gives 7 by integer
            // division), otherwise it sets 0.
            setVolume(volumeBar.getProgress() == 0 ? volumeBar.getMax() / 2
                    : 0);
            return;

        } else if (vid == R.id.img_full_screen) {
            updateScreenIcon(fullScreenIcon, AppUtils.isPortrait((Activity) context));
            return;
        } else if (vid == R.id.gp_ctrlarea) {
            ZhiboRoomActivity.restoreFlag = false;
            // Cancels any pending auto-hide before toggling, so an old timer cannot hide bars that
            // were just shown.
            if ((System.currentTimeMillis() - lastToggleTime) > 300l) {
                removeCallbacks(this);
                if (bottomBar.isShown()) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A null topBar means the lookup has not succeeded yet, so it repeats on each layout until
        // rl_ppt_top is found. If the back button is missing, the other views stay null and no
        // animations are built.
        if (topBar == null) {
            topBar = findViewById(R.id.rl_ppt_top);
            titleBack = (ImageView) findViewById(R.id.img_ppt_title_back);
            if (titleBack != null) {
                titleBack.setOnClickListener(this);

                bottomBar = findViewById(R.id.ll_ppt_bottom);
                bottomBar.setOnClickListener(this);

                volumeIcon = (ImageView) findViewById(R.id.img_volume);
                volumeIcon.setOnClickListener(this);
                volumeBar = (SeekBar) findViewById(R.id.sb_volume);
                volumeBar.setOnSeekBarChangeListener(this);

                titleText = (TextView) findViewById(R.id.tv_ppt_name);

                fullScreenIcon = (ImageView) findViewById(R.id.img_full_screen);
                fullScreenIcon.setOnClickListener(this);
                fullScreenIcon.requestFocus();

                pptView = (PPTView) findViewById(R.id.pptarea);

                controlArea = (RelativeLayout) findViewById(R.id.gp_ctrlarea);
                controlArea.setOnClickListener(this);

                initAnimations();
            }
            if (listener != null) {
                listener.onItemClick(null, 2);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean byUser) {

        // Also runs when setProgress is called from code, so every volume change restarts the 4
        // second hide timer.
        volumeIcon.setImageResource((p == 0) ? R.drawable.img_no_listen
                : R.drawable.img_listen);
        removeCallbacks(this);
        pendingHide = true;
        postDelayed(this, 4000);
        listener.onItemClick(volumeBar, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void run() {
        if (pendingHide) {
            pendingHide = false;
            hideControls();
        }
    }

    public final void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the first layout pass done, since volumeBar is assigned there.
     */
    public final void setMaxVolume(int max) {
        volumeBar.setMax(max);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Does nothing when the value is unchanged, so the listener is not sent code 1 again.
     */
    public final void setVolume(int v) {
        if (volumeBar.getProgress() != v) {
            volumeBar.setProgress(v);
            listener.onItemClick(volumeBar, 1);
        }
    }

}
