/*
 * Requests runtime permissions through RxPermissions before phone actions; callPhone dials the
 * given number only after CALL_PHONE is granted and otherwise shows a toast.
 */
package com.belrefen.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrefen.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 拨打电话执行的类
 */
public class PhoneCallHelper {

    /**
     * 动态请求读取手机状态权限
     */
    public static void requestReadPhoneState(Activity activity) {
        // The result is not observed; this only shows the system prompt when the permission is
        // still needed.
        new RxPermissions(activity)
                .requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe();
    }

    /**
     * 拨打电话
     *
     * @param activity    使用权限校验的activity对象
     * @param phoneNumber 电话号码
     */
    @SuppressLint("CheckResult")
    public static void callPhone(final Activity activity, final String phoneNumber) {
        new RxPermissions(activity)
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // requestEach emits one Permission per requested permission, so this runs
                        // once, for CALL_PHONE.
                        if (permission.granted) {
                            try {
                                // ACTION_CALL places the call immediately instead of opening the
                                // dialer, which is why CALL_PHONE is needed; failures from
                                // startActivity, such as no app to handle it, are printed and
                                // otherwise ignored.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            new ToastUtil(activity).showToastText("您拒绝了拨打客服电话的手机权限哦~");
                        }
                    }
                });
    }


}
