/*
 * Base for AppCompat activities drawn inside a shared toolbar layout. onCreate sets that layout,
 * lets ARouter inject routed fields, finds the back, title and right-hand views, then inflates the
 * subclass's getLayoutId layout into the ll_content frame. initContent runs last, so subclasses
 * can find their own views there. Clicks on the back icon, right text and right icon come to
 * onClick, which handles only back.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.R;

/**
 * 支持toolbar的activity 基类
 */

public abstract class BaseToolbarActivity extends AppCompatActivity implements View.OnClickListener{


    public TextView titleText;
    public TextView rightText;
    public ImageView backIcon,rightIcon;

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.iv_toolbar_back);
        titleText = (TextView)findViewById(R.id.tv_toolbar_title);
        rightText = (TextView)findViewById(R.id.tv_toolbar_right);
        rightIcon = (ImageView)findViewById(R.id.iv_toolbar_right);

        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        FrameLayout view = (FrameLayout) findViewById(R.id.ll_content);
        // Inflating with a null parent drops the root element's layout parameters, so the added
        // view gets the frame's default ones.
        view.addView(getLayoutInflater().inflate(getLayoutId(),null));
        initContent();
    }

    protected abstract void initContent();

    public abstract int getLayoutId();

    /**
     * Subclasses overriding this must call super to keep the back icon closing the screen. Right
     * text and right icon clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);

        // Injection runs before initViews, so ARouter-filled fields are ready by the time
        // initContent runs.
        ARouter.getInstance().inject(this);
        initViews();

    }
}
