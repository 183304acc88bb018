/*
 * Shows one comment on a subscription: the commenter's nickname, the comment text, the appraisal
 * time and an avatar. onSetData returns without change for null or non-SubscribeCommentBean data,
 * so the row keeps whatever it showed before.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.TimeUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

public class SubscribeCommentItemView extends AbsLinearLayout {

    private RoundImageView avatarView;
    private TextView nameView,contentView,timeView;

    public SubscribeCommentItemView(Context context) {
        // Passes null attrs to the two-argument super constructor.
        super(context, null);
    }

    public SubscribeCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        avatarView = (RoundImageView)findViewById(R.id.subscribe_comment_item_icon);
        nameView = (TextView)findViewById(R.id.subscribe_comment_item_name);
        timeView = (TextView)findViewById(R.id.subscribe_comment_item_time);
        contentView = (TextView)findViewById(R.id.subscribe_comment_item_content);
    }

    @Override
    protected void onSetData(Object data) {

        if (data == null || !(data instanceof SubscribeCommentBean)){
            return;
        }

        SubscribeCommentBean bean = (SubscribeCommentBean)data;

        nameView.setText(bean.getNickname());
        contentView.setText(bean.getContent());
        // TimeUtils formats the appraisal date with the pattern "yyyy.MM.dd   HH:mm:ss", which has
        // three spaces between the date and the time.
        timeView.setText(TimeUtils.formatDateWithPattern(bean.getAppraisal_date(),"yyyy.MM.dd   HH:mm:ss"));
        // Glide loads the avatar from getPic_url into the RoundImageView and shows
        // ac_default_avatar while it loads.
        Glide.with(mContext).load(bean.getPic_url()).placeholder(R.drawable.ac_default_avatar).into(avatarView);

    }
}
