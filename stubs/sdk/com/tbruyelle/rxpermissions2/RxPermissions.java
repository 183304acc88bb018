/*
 * Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2), which no registry serves.
 * requestEach emits one Permission per name with the state the system reports for it; it does not
 * show the system request dialog.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> new Permission(name,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED));
    }
}
