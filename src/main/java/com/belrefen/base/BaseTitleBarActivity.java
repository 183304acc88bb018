/*
 * Gives every subclass the same title-bar layout. The layout id is fixed, and initView finds the
 * title bar, inflates the subclass body into the container, binds views from that body and then
 * calls initBody. The helpers add title text, icons and a back button to the bar and set the
 * title. Each of them uses titleLayout, so they must run after initView.
 */
package com.belrefen.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.R;
import com.belrefen.common.framework.TitleBars;

/**
 * 说明：标题栏基类。
 * 提供了返回按钮和标题的默认实现
 */
public abstract class BaseTitleBarActivity extends BaseActivity {
    protected RelativeLayout titleLayout;
    protected TextView titleText;

    @Override
    protected final int getLayoutId() {
        return R.layout.gen_activity_title;
    }

    /**
     * 标题栏文字的默认实现
     */
    protected final View createTitleText(String text) {
        return TitleBars.addRightText(this, titleLayout, text);
    }

    /**
     * 标题icon的默认实现
     */
    protected final View createIconView(@DrawableRes int drawResId) {
        return createTitleIcon(getResources().getDrawable(drawResId));
    }


    /**
     * 设置界面标题
     */
    protected final void setTitle(String title) {
        // The title view is looked up once from titleLayout, which initView must already have set.
        if (titleText == null) {
            titleText = (TextView) titleLayout.findViewById(R.id.titleText);
        }
        titleText.setText(title);
    }

    /**
     * 返回按钮的默认实现
     */
    protected final View createBackButton() {
        View back = createIconView(R.drawable.icon_back_black);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same canGoBack rule as the back key, so a subclass that blocks back
                // also blocks this button.
                if (canGoBack()) {
                    finish();
                }
            }
        });
        return back;
    }

    protected final View createTitleIcon(Drawable icon) {
        return TitleBars.addLeftImage(this, titleLayout, icon);
    }

    @Override
    protected final void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        int bodyLayout = getBodyLayoutId();
        // A body id of 0 means no body is inflated and nothing is bound.
        if (bodyLayout != 0) { //内容部分有子布局
            ViewGroup group = (ViewGroup) findViewById(R.id.container);
            LayoutInflater inflater = LayoutInflater.from(this);
            View body = inflater.inflate(bodyLayout, group, true);
            // Views are bound from the body once it is attached, so subclass fields are ready when
            // initBody runs.
            ButterKnife.bind(this, body);
        }
        initBody();
    }

    /**
     * 初始化内容布局
     */
    protected abstract void initBody();

    /**
     * 获取内容布局id
     */
    protected abstract int getBodyLayoutId();

    @Override
    protected void initInjection() {
        // Only ARouter injection happens here; view binding is done in initView once the body
        // exists.
        ARouter.getInstance().inject(this);
    }
}
