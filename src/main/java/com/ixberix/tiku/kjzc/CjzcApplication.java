/*
 * Sets up the process at launch. onCreate stores this instance in mkzc, then in order initialises
 * routing, the chat SDK, screen dimensions, HTTP, a global RxJava error handler, the saved user,
 * sharing, Umeng, Sensors tracking and the X5 web engine. Last, it starts an AppConfigTask whose
 * callback caches the fetched configuration under systemConfig when the task reports success.
 */
package com.ixberix.tiku.kjzc;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.SensorsTracker;
import com.belrefen.home.task.AppConfigTask;
import com.belrefen.http.HttpManager;
import com.belrefen.util.app.UmengHelper;
import com.belrefen.common.util.RequestCache;
import com.belrefen.util.callback2.TaskCallback;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaoneng.chat.XiaoNengSdk;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 应用主类
 */
public class CjzcApplication extends BaseApplication {

    /**
     * Set only while the config task runs. Its callback reads the field and then clears it.
     */
    private AppConfigTask configLoader;

    private void initRouter(Application application) {
        ARouter.init(application);
    }

    private void loadConfig(final Context c) {
        configLoader = new AppConfigTask(new TaskCallback() {
            @Override
            public void onTaskBack(short flags) {
                // The configuration is written only when the flag part extracted by
                // CodeMessageTask equals 0 and sendGet returns a non-empty string. sendGet is
                // called once for the check and again for the write.
                if (CodeMessageTask.extractFlags(flags) == 0
                        && null != configLoader && !TextUtils.isEmpty(configLoader.sendGet())) {
                    RequestCache.writeRequest(c, configLoader.sendGet(),
                            "systemConfig");
                }
                // The reference is dropped whatever the outcome, including failure.
                configLoader = null;
            }
        });
        configLoader.start();
    }

    private void initExtras() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化应用主类
        mkzc = this;
        initRouter(this);
        XiaoNengSdk.init(this, getString(R.string.app_name));
        // 初始化dp值
        Dimens.init(this);
        // 初始化Api消息管理器
        HttpManager.init(this);
        // RxJava2处理异常
        initRxErrorHandler();
        // 加载用户
        User.me().load(this);
        initExtras();

        MobSDK.init(this);
        UmengHelper.loadChannel(this);
        UmengHelper.initUmeng(this);

        // 神策统计初始化
        SensorsTracker.initSensors(this);
        SensorsTracker.identifyUser(this);
        SensorsTracker.trackAppInstall(this);

        // 腾讯X5浏览器初始化
        QbSdk.initX5Environment(getApplicationContext(), null);

        loadConfig(this);
    }

    /**
     * 初始化RxJava错误异常处理
     */
    private void initRxErrorHandler() {
        // Replaces RxJava's global error handler. Without one, errors that no subscriber can
        // receive go to the thread's uncaught-exception handler and can end the process. Here they
        // are discarded without logging.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // 忽略未处理的RxJava异常
            }
        });
    }
}
