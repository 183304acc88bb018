/*
 * Guide overlay that shows a gesture hint picture near its bottom and hides itself after a
 * vertical swipe or after the user taps through the hints. Touches on the layout are tracked in
 * onTouchEvent. Taps on the hint picture go to the click listener set in setGuideImage. A left
 * swipe and a first tap both switch the picture to the vertical-gesture hint.
 */
package com.belrefen.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.common.util.AppUtils;
import com.ixberix.tiku.kjzc.R;

public class BookSlidingGuideRelativeLayout extends RelativeLayout {
    /**
     * Only the two-argument constructor sets this, and setGuideImage does nothing while it is
     * null.
     */
    private Context context;
    private ImageView guideImage;


    float downX=0;
    float downY=0;
    float upX=0;
    float upY=0;
    private boolean guideShown;

    public BookSlidingGuideRelativeLayout(Context context,
                                          AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }



    /**
     * Builds the hint ImageView once, centred horizontally and pinned 55 dp above the bottom edge,
     * and swaps its picture on every call. Passing 0 picks the horizontal-gesture drawable.
     */
    public void setGuideImage(int resId) {
        if(context==null) return;

        if(guideImage == null) {
            guideImage = new ImageView(context);
            guideImage.setScaleType(ImageView.ScaleType.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 55.0f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(guideImage, layoutParams);
        }


        int showRes = resId;
        if(resId == 0) showRes = R.drawable.icon_book_gesture_horizontal;

        guideImage.setImageResource(showRes);
        // The first tap shows the vertical-gesture hint and sets guideShown, and any later tap
        // hides the whole overlay. guideShown is never cleared, so after that one more tap always
        // hides it.
        guideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!guideShown) {
                    guideShown = true;
                    guideImage.setImageResource(R.drawable.icon_book_gesture_vertical);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=event.getX();
                downY=event.getY();
                break;

            case MotionEvent.ACTION_UP:
                upX=event.getX();
                upY=event.getY();
                // Thresholds are raw pixels. For example, down at y=400 and up at y=200 gives 200
                // > 150, so the overlay hides. Only a leftward swipe, with downX more than 150
                // above upX, changes the picture.
                if(downY-upY>150 || upY-downY>150){
                    setVisibility(View.GONE);
                }else if(downX-upX>150){
                    setGuideImage(R.drawable.icon_book_gesture_vertical);
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the later MOVE and UP events
        // coming here and stops them from reaching views underneath.
        return true;//消费全部触摸事件
    }
}
