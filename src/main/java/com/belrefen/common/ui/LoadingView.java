/*
 * Builds a horizontal, vertically centred row made of an endlessly spinning image and a text
 * label, both taken from the LoadingView styled attributes. The image turns a full circle every
 * 1500 ms from the moment the view is constructed, and the label has a fixed colour and a 14 sp
 * size.
 */
package com.belrefen.common.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.util.AppUtils;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.LoadingView, 0, 0);
        // The text attribute is optional. When getText returns null, the label stays empty.
        CharSequence text = a.getText(R.styleable.LoadingView_text);
        // -1 is returned when the image attribute is absent.
        int resId = a.getResourceId(R.styleable.LoadingView_image, -1);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 7 dp gap between the spinning image and the label.
        lp.rightMargin = AppUtils.dpToPx(context, 7.0F);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(resId);
        // Animates the image's rotation property from 0 to 360 degrees and repeats without end.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnim.setDuration(1500);
        rotationAnim.start();
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.txt_color4));
        textView.setTextSize(14);
        textView.setText(text);
        // The image is added first, so it sits to the left of the label.
        addView(imageView);
        addView(textView);


    }
}
