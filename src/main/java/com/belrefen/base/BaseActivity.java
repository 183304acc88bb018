/*
 * Common base for screens. It forwards each lifecycle callback into a BehaviorSubject so
 * RxLifecycle transformers can end streams at a chosen or matching event. onCreate runs a fixed
 * setup order that subclasses fill in through getLayoutId, initInjection and initView. It also
 * reports resume and pause to analytics, lazily creates one toast helper and one progress dialog
 * per activity, and lets subclasses block the back key through canGoBack.
 */
package com.belrefen.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.ui.dialog.ProgressDialog;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.util.app.ScreenUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider {

    //生命周期Subject
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    //进度条
    private ProgressDialog progressDialog;
    //Toast
    private ToastUtil toast;

    //activity layout，子类必须实现该方法
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Streams composed with this transformer end once the subject emits the given event.
     */
    public final <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * 显示Toast文字
     *
     * @param txtResId 文字id
     */
    protected final void showToast(int txtResId) {
        // The toast helper is created on first use and then reused for later messages.
        if (toast == null) {
            toast = new ToastUtil(this);
        }
        toast.showToast(txtResId);
    }

    /**
     * 显示Toast文字
     *
     * @param hint 文字
     */
    protected final void showToastText(String hint) {
        if (toast == null) {
            toast = new ToastUtil(this);
        }
        toast.showToastText(hint);
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide() exposes the events without letting callers push new ones into the subject.
        return lifecycleSubject.hide();
    }

    /**
     * 绑定LifeCycle
     */
    @Override
    public final LifecycleTransformer bindToLifecycle() {
        // Streams end at the event opposite to the current one; for example, a stream bound during
        // onResume ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public LifecycleTransformer bindUntilEvent(Object event) {
        // The argument must be an ActivityEvent, or the cast throws ClassCastException.
        return bindLifecycle((ActivityEvent) event);
    }

    public void onPreInit() {

    }


    public void onPostInit() {

    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    public void onResponseReceived() {

    }

    /**
     * 释放资源
     */
    protected abstract void releaseResources();


    //重置为默认配置
    @Override
    public Resources getResources() {
        // Every call overwrites the resources' configuration with defaults, so settings such as
        // the system font scale go back to 1.0 and text keeps its default size.
        final Resources resources = super.getResources();
        final Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * 初始化注入对象（ARouter与ButterKnife）
     */
    protected void initInjection() {
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
    }

    protected void onAfterResume() {

    }

    protected void onBeforePause() {

    }

    /**
     * 是否可以返回界面
     */
    protected boolean canGoBack() {
        // Returning false makes onBackPressed and the title-bar back button ignore the request.
        return true;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight((Context) this);
    }

    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The isShowing check keeps repeated calls from showing the same dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //生命周期
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        //统计推送
        PushAgent.getInstance(this).onAppStart();
        // Order matters: the layout must be set before injection so ButterKnife can find its
        // views, and injection runs before initView so subclasses see bound fields.
        setContentView(getLayoutId());
        getResources();
        initInjection();
        initView();
    }

    @Override
    public void onDestroy() {
        // End-side events such as PAUSE, STOP and DESTROY are emitted before the super call, while
        // CREATE, START and RESUME are emitted after it, so bound streams stop before the platform
        // tears the screen down.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        // releaseResources runs after DESTROY has been emitted, so streams bound to destruction
        // have already ended.
        releaseResources();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        onBeforePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);

        // 友盟统计
        MobclickAgent.onResume(this);

        onAfterResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }



}
