/*
 * Shows one subscription in the user's list: cover image, name, summary, subscriber count and an
 * update dot. A tap anywhere on the item layout sends event 4083 with the bound SubscribeBean.
 * onInit wires that click listener, so it has to run before the row can report taps.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.common.util.CornerTransform;
import com.belrefen.course.R;
import com.belrefen.course.manager.CourseManager;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class MySubscribeItemView extends AbsLinearLayout implements View.OnClickListener {

    private ImageView coverView;
    private TextView titleView,contentView,peopleNumView,updateView;
    /**
     * Set by onSetData and sent on click; if no SubscribeBean has been bound yet, the click event
     * carries null.
     */
    private SubscribeBean bean;


    public MySubscribeItemView(Context context) {
        super(context);
    }

    public MySubscribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubscribeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    public void onClick(View v) {
        if (mUIEventListener != null){
            mUIEventListener.update((short) 4083,bean);
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        coverView = (ImageView) findViewById(R.id.my_subscribe_item_img);
        titleView = (TextView) findViewById(R.id.my_subscribe_item_title);
        contentView = (TextView) findViewById(R.id.my_subscribe_item_content);
        peopleNumView = (TextView) findViewById(R.id.my_subscribe_item_people_num);
        updateView = (TextView) findViewById(R.id.my_subscribe_item_update);
        LinearLayout itemLayout = (LinearLayout)findViewById(R.id.my_subscribe_item_rl);
        itemLayout.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        // Null or non-SubscribeBean data returns without change, leaving the previous content on
        // screen.
        if (data == null || !(data instanceof SubscribeBean)) {
            return;
        }

        bean = (SubscribeBean)data;
        titleView.setText(bean.getName());
        contentView.setText(bean.getSummary());
        // String.format fills the subscribe_people text with the count already turned into a
        // string, so that resource's placeholder must accept a string, such as %s.
        peopleNumView.setText(String.format(getResources().getString(R.string.subscribe_people),""+bean.getSubNum()));
        // Glide loads the cover thumbnail through CornerTransform with 8 and shows
        // subscribe_details_top_img until the image arrives.
        Glide.with(coverView.getContext()).load(bean.getCoverThumb())
                .transform(new BitmapTransformation[]{new CornerTransform(coverView.getContext(),8)})
                .placeholder(R.drawable.subscribe_details_top_img)

                .into(coverView);
        /**
         * 有更新且更新红点未被隐藏时显示，否则隐藏
         */
        if (bean.getIsUpdate() && !CourseManager.getInstance().isUpdateHidden){
            // The dot also depends on isUpdateHidden from the single CourseManager instance, so
            // that flag applies to every row the next time it is bound.
            updateView.setVisibility(VISIBLE);
        } else {
            updateView.setVisibility(GONE);
        }
    }
}
