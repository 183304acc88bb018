/*
 * Drives an update dialog layout that has a title, an update title, a content text and either one
 * confirm button or a pair of done and cancel buttons. setTexts must run first, since it is where
 * the child views are looked up; the button and gravity setters use those references. Clicks on
 * whichever buttons were wired are turned into short codes for the UpdateListener.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.event.UpdateListener;
import com.ixberix.tiku.kjzc.R;

public class UpdateVersionView extends RelativeLayout implements View.OnClickListener{
    private TextView contentView, updateTitleView, titleView,cancelButton,doneButton,confirmButton;
    private LinearLayout updateLayout;
    private UpdateListener listener;
    public UpdateVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the content view so callers can style it further.
     */
    public TextView setContentGravity(int gravity) {
        contentView.setGravity(gravity);
        return contentView;
    }

    /**
     * 设置下方的两个按钮的字样
     * @param rid1 取消 对应resid
     * @param rid2  确认
     */
    public void setButtonTexts(int rid1, int rid2) {
        // Shows the two-button row and hides the single confirm button; only the shown buttons get
        // this view as their click listener.
        updateLayout.setVisibility(VISIBLE);
        confirmButton.setVisibility(GONE);
        doneButton.setText(rid2);
        cancelButton.setText(rid1);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置文字
     * @param updateTitle 升级标题
     * @param title 标题
     * @param content 内容
     */
    public void setTexts(String updateTitle,String title ,String content){

        contentView = (TextView) findViewById(R.id.tv_content);
        updateTitleView = (TextView) findViewById(R.id.tv_update_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        doneButton = (TextView) findViewById(R.id.btn_done);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);



        // Empty or null arguments leave the layout's existing text in place.
        if (!TextUtils.isEmpty(updateTitle)) {
            updateTitleView.setText(updateTitle);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener set, clicks are dropped.
        if(listener==null){
            return;
        }
        // Codes: confirm -3, cancel -2, done -1.
        if(R.id.btn_confirm == v.getId()) {
            listener.update((short) -3);
        }else if(R.id.btn_cancel == v.getId()) {
            listener.update((short) -2);
        }else if(R.id.btn_done == v.getId()) {
            listener.update((short) -1);
        }
    }

    public void setOnListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 只显示一个按钮
     * @param rid 按钮文字 对应resid
     */
    public void setSingleBtn(int rid) {
        // The opposite of setButtonTexts: hides the pair and shows only the confirm button.
        updateLayout.setVisibility(GONE);
        confirmButton.setVisibility(VISIBLE);
        confirmButton.setText(rid);
        confirmButton.setOnClickListener(this);
    }
}
