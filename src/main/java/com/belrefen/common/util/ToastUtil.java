/*
 * Shows short, centered toasts on the main thread from any thread. A repeat of the same resource
 * id or text within 2000 ms of the last shown toast is skipped.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private final Handler mainHandler;
    /**
     * These fields are static, so the last toast, message and show time are shared by all
     * ToastUtil instances.
     */
    private static Toast toast;
    private static int resId;// 上一次toast id
    private static String text;
    private static long lastShowTime;// 上一次显示toast的时间（毫秒）

    private Context context;

    public ToastUtil(Context context) {
        // Holds the application context, so the passed Activity is not kept.
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private Runnable showResRunnable = new Runnable() {
        @Override
        public void run() {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShowTime=System.currentTimeMillis();
        }
    };

    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShowTime=System.currentTimeMillis();
        }
    };

    public void showToast(int resId) {
        //两次弹出时间间隔内,且id相同，会被处理
        if (resId==this.resId&&System.currentTimeMillis()-lastShowTime<2000) {
            return;
        }
        if(toast!=null)
            toast.cancel();
        this.resId=resId;
        mainHandler.removeCallbacks(showResRunnable);// 如果存在，移除
        mainHandler.post(showResRunnable);//立即发送执行
    }

    public void showToastText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return ;
        }
        // An empty or null message is ignored. A different message is queued even if a toast is
        // showing.
        if (msg.equals(text)&&System.currentTimeMillis()-lastShowTime<2000) {
            return;
        }
        text=msg;
        mainHandler.removeCallbacks(showTextRunnable);// 如果存在，移除
        mainHandler.post(showTextRunnable);//立即发送执行
    }

}
