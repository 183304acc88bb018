/*
 * Builds a full-screen translucent dialog holding one ImageView and walks a step index through the
 * views array, moving the image just under each target view in turn. The setters only store
 * arrays, so all of them must be called before show. A tap anywhere on the layout advances; the
 * last tap dismisses the dialog and reports views.length to the listener.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.util.ui.event.ItemClickListener;

/**
 * First-use guide: over a dimmed screen, each guide image is shown beside its view in turn; a tap
 * moves on, and after the last one the listener hears the step count.
 */
public class GuideBuilder implements View.OnClickListener {
    private final Activity activity;
    private View[] views;
    private int[] images;
    private int[] sizes;
    private int[] offsets;
    private ItemClickListener listener;
    private Dialog dialog;
    private ImageView imageView;
    private int step;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setViews(View[] views) {
        this.views = views;
        return this;
    }

    public GuideBuilder setImages(int[] images) {
        this.images = images;
        return this;
    }

    public GuideBuilder setSizes(int[] sizes) {
        this.sizes = sizes;
        return this;
    }

    public GuideBuilder setOffsets(int[] offsets) {
        this.offsets = offsets;
        return this;
    }

    public GuideBuilder setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // With no views nothing is shown, and the listener is never called.
        if (views == null || views.length == 0) {
            return;
        }
        FrameLayout layout = new FrameLayout(activity);
        layout.setOnClickListener(this);
        imageView = new ImageView(activity);
        layout.addView(imageView);
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Dims the screen with black at alpha 0x99.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x99, 0, 0, 0)));
        showStep(0);
        dialog.show();
    }

    private void showStep(int index) {
        step = index;
        int[] location = new int[2];
        // Positions come from screen coordinates, so the target views must already be laid out for
        // the image to land beside them.
        views[index].getLocationOnScreen(location);
        imageView.setImageResource(images[index]);
        // When sizes is missing or too short, the image keeps its own width.
        int size = sizes != null && index < sizes.length ? sizes[index] : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The per-step offset moves the image left of the view's x, clamped at 0. For example, a
        // view at x=40 with offset 60 gives a margin of 0, not -20.
        lp.leftMargin = Math.max(0, location[0] - (offsets != null && index < offsets.length ? offsets[index] : 0));
        // The top margin puts the image just below the target view.
        lp.topMargin = location[1] + views[index].getHeight();
        imageView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Steps stop at whichever of views or images is shorter, so extra entries in the longer
        // array are never shown.
        if (step + 1 < views.length && step + 1 < images.length) {
            showStep(step + 1);
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            // The count passed is views.length, even when images was shorter and fewer steps were
            // shown.
            listener.onItemClick(v, views.length);
        }
    }
}
