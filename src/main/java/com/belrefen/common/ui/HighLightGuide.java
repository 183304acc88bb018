/*
 * Shows a guide for each target view in a translucent dialog whose vertical LinearLayout is
 * rebuilt at every step: top padding drops the content under the view, then an image and a button
 * follow. The setters store parallel arrays indexed by step. Any array may be missing or short,
 * because each read falls back to zero or an empty label. attach ties showing to a fragment that
 * is still added; only the button advances, and after the last view the dialog closes and
 * onDisappear is called.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A guide that points at views one after another: each step shows its image (placed by margin,
 * offset and gravity) and a button; the last button closes it and tells the listener.
 */
public class HighLightGuide implements View.OnClickListener {
    private final Activity activity;
    private OnDisappearListener listener;
    private View[] views;
    private int[] images;
    private int[] margins;
    private int[] offsets;
    private int[] gravities;
    private String[] buttonTexts;
    private int[] buttonMargins;
    private Fragment host;
    private Dialog dialog;
    private LinearLayout layout;
    private int step;

    public HighLightGuide(Activity activity) {
        this.activity = activity;
    }

    public HighLightGuide setOnHighLightViewDisappear(OnDisappearListener listener) {
        this.listener = listener;
        return this;
    }

    public HighLightGuide setHighLightViews(View[] views) {
        this.views = views;
        return this;
    }

    public HighLightGuide setGuideImages(int[] images) {
        this.images = images;
        return this;
    }

    public HighLightGuide setImageMargins(int[] margins) {
        this.margins = margins;
        return this;
    }

    public HighLightGuide setImageOffsets(int[] offsets) {
        this.offsets = offsets;
        return this;
    }

    public HighLightGuide setImageGravities(int[] gravities) {
        this.gravities = gravities;
        return this;
    }

    public HighLightGuide setButtonTexts(String[] texts) {
        this.buttonTexts = texts;
        return this;
    }

    public HighLightGuide setButtonMargins(int[] margins) {
        this.buttonMargins = margins;
        return this;
    }

    /** The guide is shown only while this fragment is added. */
    public HighLightGuide attach(Fragment fragment) {
        this.host = fragment;
        return this;
    }

    public void show() {
        // Returns without a dialog when there are no views or the attached fragment is no longer
        // added, and the listener is then never told.
        if (views == null || views.length == 0 || (host != null && !host.isAdded())) {
            return;
        }
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The dialog is left cancelable, so the back key can close it without onDisappear being
        // called.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
        showStep(0);
        dialog.show();
    }

    private static int at(int[] values, int index) {
        // A null array or an out-of-range index reads as 0, which makes every setter optional.
        return values != null && index < values.length ? values[index] : 0;
    }

    private void showStep(int index) {
        step = index;
        // Clears the previous step's image and button before adding the new ones.
        layout.removeAllViews();
        int[] location = new int[2];
        views[index].getLocationOnScreen(location);
        // For example, a view at screen y=300 that is 50 tall, with margin 20, gives top padding
        // 370, so the image sits 20 pixels below it.
        layout.setPadding(0, location[1] + views[index].getHeight() + at(margins, index), 0, 0);
        ImageView image = new ImageView(activity);
        image.setImageResource(at(images, index));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the value 2 aligns the image to the end; anything else, including the default 0,
        // aligns it to the start.
        lp.gravity = at(gravities, index) == 2 ? Gravity.END : Gravity.START;
        // The offset is added to the view's x and the result is clamped at 0.
        lp.leftMargin = Math.max(0, location[0] + at(offsets, index));
        layout.addView(image, lp);
        Button button = new Button(activity);
        button.setText(buttonTexts != null && index < buttonTexts.length ? buttonTexts[index] : "");
        // Only the button listens for taps, so tapping the dimmed area does not advance.
        button.setOnClickListener(this);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bp.gravity = Gravity.CENTER_HORIZONTAL;
        // The button's distance below the image comes from buttonMargins, and is 0 when none is
        // given.
        bp.topMargin = at(buttonMargins, index);
        layout.addView(button, bp);
    }

    @Override
    public void onClick(View v) {
        // Steps run over views only; shorter images and button texts fall back through at.
        if (step + 1 < views.length) {
            showStep(step + 1);
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.onDisappear();
        }
    }

    /**
     * Called once, when the last step's button is tapped.
     */
    public interface OnDisappearListener {
        void onDisappear();
    }
}
