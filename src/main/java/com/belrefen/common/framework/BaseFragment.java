/*
 * Base for the app's fragments: it inflates the subclass layout and drives an Rx lifecycle subject
 * from attach and destroy. It also offers helpers for toasts, a progress dialog, the shared event
 * bus, WebView setup and status bar height. onAttach stores the activity, builds the toast helper
 * and emits CREATE, and onActivityCreated then calls onInit. onDestroy emits DESTROY, drops the
 * activity and disposes of the bus subscriptions that registerRxBus collected. Bus events are
 * delivered on the main thread to doOnNext, which subclasses override. onResume and onPause
 * bracket an analytics page record keyed by the subclass's simple name.
 */
package com.belrefen.common.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.belrefen.bus.EventBus;
import com.belrefen.common.ui.ProgressDialogFragment;
import com.belrefen.common.util.ToastUtil;
import com.belrefen.util.ui.event.UpdateListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * [文件描述] : Fragment基类
 */
public abstract class BaseFragment extends Fragment implements LifecycleProvider<ActivityEvent>,PageCallback{

    /**
     * Replays the latest event to late subscribers; lifecycle() and the bind helpers all read this
     * one subject. Only CREATE (onAttach) and DESTROY (onDestroy) are pushed, so a bound stream is
     * released at destroy and never cut off by a pause.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Holds the disposable of each registerRxBus subscription. It is created on the first
     * subscribe, so it stays null if no event type was ever registered.
     */
    private CompositeDisposable mCompositeDisposable;


    /**
     * Inflated body view; onCreateView returns it as it stands, which is null on first creation
     * when getBody returns 0.
     */
    protected View root;
    /**
     * Set in onAttach and set back to null in onDestroy, so code run outside that window sees
     * null.
     */
    protected Activity mActivity;
    protected UpdateListener mUIListener;
    protected ToastUtil mToastManager;
    protected ProgressDialogFragment mProgressDialogFragment;
    /**
     * Simple name of the runtime subclass, so each subclass is reported to analytics as its own
     * page.
     */
    private String CLASS_NAME = getClass().getSimpleName();

    public final Observable<ActivityEvent> lifecycle() {
        // hide() hands out a view that cannot be cast back to the subject, so callers can observe
        // events but never push them.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // Ends the bound stream when the subject emits the given event; since only CREATE and
        // DESTROY are ever emitted, binding to any other event never ends the stream.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The end event is derived from the latest emitted event: CREATE maps to DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /**
     * 设置数据
     */
    public void setData(){

    }

    /**
     * 设置界面更新接口
     *
     * @param listener 监听接口
     */
    @Override
    public final void setUIListener(UpdateListener listener) {
        this.mUIListener = listener;
    }

    /**
     * 是否允许返回
     *
     * @return 默认返回true
     */
    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutid = getBody();
        if (layoutid != 0) {
            root = inflater.inflate(layoutid, container, false);
        }
        return root;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        this.mActivity = activity;
        // The toast methods depend on this helper, so calling them before onAttach dereferences a
        // null field.
        mToastManager = new ToastUtil(activity);
    }

    protected final void finish() {
        // Does nothing before attach or after onDestroy, when mActivity is null.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 获取主文件的布局
     *
     * @return 返回layout id
     */
    @LayoutRes
    protected abstract int getBody();

    /**
     * 初始化
     */
    public void onInit() {

    }

    @Override
    public void onDestroy() {
        // DESTROY goes out before super.onDestroy and before mActivity is cleared, so bound
        // streams end while the activity reference is still set.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        mActivity = null;
        // Disposes of bus subscriptions so that doOnNext is not called on a destroyed fragment.
        unRegisterRxBus();
    }

    // 结束退出页面
    @Override
    public void onClose() {

    }

    /**
     * 取消RxBus订阅
     */
    private void unRegisterRxBus() {
        if (mCompositeDisposable != null) {
            // clear() disposes of every member and leaves the container usable for later add
            // calls.
            mCompositeDisposable.clear();
        }

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated is final, so subclasses hook in through onInit, which runs after the
        // host activity has finished its onCreate.
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, giving one record per visible
        // period.
        MobclickAgent.onPageStart(CLASS_NAME); //统计页面
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CLASS_NAME);
    }

    /**
     * 显示进度条对话框
     */
    protected final void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so hideProgressDialog dismisses
        // only the most recent one.
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.show(getChildFragmentManager(),"Dialog");
    }

    /**
     * 关闭进度条对话框
     */
    protected final void hideProgressDialog() {
        // Dismisses the dialog even if it is not visible yet, so a hide called just after show
        // still removes it and clears the field.
        if (mProgressDialogFragment != null) {
            // After this fragment is destroyed the dialog has no fragment manager and is gone.
            if (mProgressDialogFragment.getFragmentManager() != null)
                mProgressDialogFragment.dismissAllowingStateLoss();
            // Cleared so that a second hide call does nothing.
            mProgressDialogFragment = null;
        }
    }

    /**
     * 气泡式提示
     */
    protected final void toast(String text) {
        mToastManager.showToastText(text);
    }

    /**
     * 气泡式提示
     *
     */
    protected final void toast(int rid) {
        mToastManager.showToast(rid);
    }

    /**
     * post RxBus
     */
    public void postRxBus(Object event) {
        // Sends the event through the same shared bus instance that registerRxBus observes.
        EventBus.getInstance().post(event);
    }

    /**
     * UI界面事件
     *
     * @param what:界面事件
     */
    public final void sendUIEvent(short what) {
        if (mUIListener != null) {
            // The code is passed through unchanged; nothing happens while no listener is set.
            mUIListener.update(what);
        }
    }


    /**
     * Default ignores bus events; registerRxBus calls it on the main thread for each event
     * received.
     */
    protected void doOnNext(Object o) {
    }

    /**
     * 注册RxBus，收到的事件交给doOnNext处理
     */
    public void registerRxBus(Class eventType) {
        // Each call adds a separate subscription, so registering the same type twice makes
        // doOnNext run twice per event.
        EventBus.getInstance().observe(eventType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Created on the first registration and reused afterwards.
                        if (mCompositeDisposable == null) {
                            mCompositeDisposable = new CompositeDisposable();
                        }
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        doOnNext(o);
                    }

                    // Errors are dropped silently; by Rx rules the subscription delivers nothing
                    // after an error.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Releases the WebView's resources; a null argument does nothing.
        webView.destroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        // 使图片适合webview大小
        webSettings.setUseWideViewPort(true);// 调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);// 支持js
        // LOAD_NO_CACHE makes each load go to the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        String userAgent = webSettings.getUserAgentString();
        // replace swaps every occurrence of "Android" in the default user agent for the fixed
        // marker string.
        String newUserAgent = userAgent.replace("Android", "TKOfCJKJZCA_Android");
        webSettings.setUserAgentString(newUserAgent);// 设置客户端特征信息

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen; when it is missing the id is 0 and the
        // method returns 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
