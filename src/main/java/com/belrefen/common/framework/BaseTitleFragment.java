/*
 * Fragment base that wraps the subclass body in a shared title-bar layout. onCreateView inflates
 * the frame and sizes a top spacer to the status bar height on KitKat and later. It then inflates
 * getBody into the container view and calls onRestart. The title and button helpers add views into
 * titleBar through TitleBars with mActivity as context, so they need both onCreateView and
 * onAttach to have run.
 */
package com.belrefen.common.framework;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * [文件描述] : 带有标题栏的Fragment基类
 */
public abstract class BaseTitleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Declares its own root, which hides BaseFragment.root: the title frame is stored here and the
     * parent's field is left unset.
     */
    protected View root;
    protected RelativeLayout titleBar;
    protected TextView mTitleText;


    /**
     * 设置标题文字
     */
    protected final void setTitle(int rid) {
        setTitle(getString(rid));
    }

    /**
     * 设置标题文字
     *
     */
    protected final void setTitle(String title) {
        // The title view is looked up on every call, and titleBar is null until onCreateView has
        // run.
        mTitleText = (TextView) titleBar.findViewById(R.id.titleText);
        mTitleText.setText(title);
    }

    /**
     * 设置标题栏左侧图片
     *
     * @param rid 图片的资源ID
     * @return 返回该View
     */
    protected final View addLeftImage(@DrawableRes int rid) {
        return addLeftImage(this.getResources().getDrawable(rid));
    }

    /**
     * 设置标题栏左侧图片
     *
     * @param drawable drawable对象
     * @return 返回该View
     */
    protected final View addLeftImage(Drawable drawable) {
        return TitleBars.addLeftImage(mActivity, titleBar, drawable);
    }

    /**
     * 在标题栏增加一个返回按键的图标，点击事件由当前Fragment监听
     *
     */
    protected final View addBackImage() {
        View view = addLeftImage(R.drawable.icon_back_black);
        // Clicks go to this fragment's onClick; the view carries the id gen_btn_topleft assigned
        // by TitleBars.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 设置标题栏右侧图片
     *
     * @param rid 图片的资源ID
     * @return 返回该View
     */
    protected final View addRightImage(@DrawableRes int rid) {
        return addRightImage(this.getResources().getDrawable(rid));
    }

    /**
     * 设置标题栏右侧图片
     *
     * @param drawable drawable对象
     * @return 返回该View
     */
    protected final View addRightImage(Drawable drawable) {
        return TitleBars.addRightImage(mActivity, titleBar, drawable);
    }

    /**
     * 设置标题右侧的文字
     *
     * @param rid 控制文字的资源ID
     * @return 返回该View
     */
    protected final View addRightText(int rid) {
        return addRightText(getString(rid));
    }

    /**
     * 设置标题右侧的文字
     *
     * @param text 控制显示的文字
     * @return 返回该View
     */
    protected final View addRightText(String text) {
        return TitleBars.addRightText(mActivity, titleBar, text);
    }

    @Override
    protected int getBody() {
        // Returning 0 inflates only the title frame, with no body.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.gen_fm_title, container, false);
        titleBar = (RelativeLayout) root.findViewById(R.id.titleLayout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View topView = root.findViewById(R.id.top_view);
            // The spacer gets the status bar height in pixels; LinearLayout params mean top_view's
            // parent must be a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            topView.setLayoutParams(lp);
        }
        int layout = getBody();
        if (layout != 0) {
            // attachToRoot true adds the body straight into the container view.
            inflater.inflate(layout, (ViewGroup) root.findViewById(R.id.container), true);
        }
        // Runs at the end of view creation, before onActivityCreated triggers onInit.
        onRestart();
        return root;
    }

    /**
     * 视图创建完成后调用
     */
    public void onRestart() {

    }
}
