/*
 * Static helpers shared across screens for unit conversion, view measurement, time and
 * query-string formatting, keyboard and network handling, package and device lookups, hashing and
 * URL parameter appending. They keep no state of their own. The helpers that need the signed-in
 * user read User.me() on each call. The ThreadRequest helpers stop background requests by
 * detaching before cancelling.
 */
package com.belrefen.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.account.model.User;
import com.belrefen.util.callback2.ThreadRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
     * density 2.625 is 26.25, plus 0.5 gives 26.75, which casts to 26.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 27px at density 2.625 is about 10.29, which gives 10.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 测量View的宽高
     */
    public static Point measureView(View view) {
        // UNSPECIFIED specs let the view take its natural size, so the result is wrap-content
        // sizing, not the size a parent would impose.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new Point(width, height);
    }

    /**
     * Takes seconds, not milliseconds.
     */
    public static String formatTimestamp(long unixSeconds) {
        return formatTimestampWithPattern(unixSeconds, "yyyy-MM-dd HH:mm");
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatTimestampWithPattern(long unixSeconds, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Multiplies by 1000 as a long. DateFormat.format accepts a Number and treats it as epoch
        // milliseconds in the default time zone.
        return formatter.format(unixSeconds * 1000l);
    }


    /**
     * Keys and values are appended as they are, without URL encoding, in the map's iteration
     * order; a null value becomes the text "null".
     */
    public static final String buildQueryString(Map<String, String> map) {
        StringBuffer queryStrB = new StringBuffer();
        queryStrB.append('?');
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                queryStrB.append(key);
                queryStrB.append('=');

                queryStrB.append(map.get(key));
                queryStrB.append('&');
            }
        }
        // Dropping the last character removes the trailing '&'. For {a=1, b=2} the buffer is
        // "?a=1&b=2&" and the result is "?a=1&b=2". With a null or empty map the lone '?' is
        // removed instead, so the result is an empty string.
        return queryStrB.substring(0, queryStrB.length() - 1).toString();
    }

    /**
     * 隐藏软键盘
     */
    public static final void hideSoftKeyboard(Activity in) {
        if (in == null)
            return;
        InputMethodManager imm = (InputMethodManager) in
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view may not exist yet if the window has not been set up, hence the null check
        // before taking its token.
        if (imm.isActive()) {
            View view = in.getWindow().peekDecorView();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    /**
     * Same body as stopControlledTask; stopTasksIn routes through this one.
     */
    public static final void stopRunnableTask(ThreadRequest task) {
        if (null != task && !task.isCancelled()) {
            task.detach();
            task.cancel();
        }
    }

    /**
     * 空指针安全的方法
     */
    public final static void stopControlledTask(ThreadRequest task) {
        if (null != task && !task.isCancelled()) {
            task.detach();
            task.cancel();
        }
    }

    /**
     * 只停止其中的ThreadRequest
     */
    public final static void stopTasksIn(Object... tasks) {
        // A null array arises only from an explicit null argument. Elements that are not
        // ThreadRequest, including null elements, are skipped because instanceof is false for
        // them.
        if (null == tasks)
            return;
        for (Object t : tasks) {
            if (t instanceof ThreadRequest) {
                AppUtils.stopRunnableTask((ThreadRequest) t);
            }
        }
    }

    /**
     * With no active network, or one that is available but not yet CONNECTED, the result is false.
     */
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断应用是否安装了某个包名
     *
     * @param context     context
     * @param packageName 包名
     * @return true 是， false 否
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Scans the full installed-package list on each call, so the cost grows with the number of
        // installed apps; a null packageName never matches.
        List<PackageInfo> pInfo = context.getPackageManager()
                .getInstalledPackages(0);

        for (int i = 0; i < pInfo.size(); i++) {
            if (pInfo.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    //判断手机号是否合法
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly 11 digits with a leading 1, such as 1 followed by any ten digits;
        // spaces, a leading + or a country code fail.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Any lookup failure yields an empty string; getVersionCode below yields 0 in the same
            // case.
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * 计算摘要
     *
     * @param clearText 明文
     * @return 16进制小写密文
     */
    public static final String getMd5(String clearText) {
        // Hashes the UTF-8 bytes of clearText and writes the digest as lowercase hex.
        MessageDigest digest = null;
        try {
            // 得到一个信息摘要器
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(clearText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm ends the whole process instead of returning.
            System.exit(-1);
        } catch (Exception e) {
        }
        byte[] result = digest.digest();
        // Each byte is masked to 0 to 255 and padded to two hex digits, so byte 0x0A becomes "0a",
        // not "a", and the result is always 32 characters.
        StringBuffer buffer = new StringBuffer();
        // 把每一个byte 做一个与运算 0xff;
        for (int i = 0; i < result.length; i++) {
            // 与运算
            if (Integer.toHexString(0xFF & result[i]).length() == 1)
                buffer.append('0').append(Integer.toHexString(0xFF & result[i]));
            else
                buffer.append(Integer.toHexString(0xFF & result[i]));
        }
        return buffer.toString();
    }

    public final static boolean isPortrait(Activity activity) {
        return activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static final Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point size = new Point();
        size.set(metrics.widthPixels, metrics.heightPixels);
        return size;
    }

    /**
     * Trims first, so whitespace-only text is blank. The exact text "null" after trimming is also
     * blank: " null " is blank, but "NULL" is not.
     */
    public static boolean isBlankOrNull(String str) {
        if (str == null) return true;
        str = str.trim();//去除空格
        if (!"null".equals(str)) {//把"null"字符串也当作空字符串来处理
            if (str.length() != 0) return false;
        }
        return true;
    }

    /**
     * 全屏化状态栏
     */
    public static void setFullScreenStatusBar(Activity activity) {
        // Makes the status bar transparent. On API 23 and above, the light-status-bar flag
        // switches the status icons to dark. setSystemUiVisibility replaces any flags set earlier
        // on the decor view.
        com.jaeger.library.StatusBarUtil.setTransparent(activity);
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Any exception, including one from a missing phone-state permission, is caught and the
     * fallback "android" is returned; a null from getDeviceId is returned as it is.
     */
    public static final String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "android";
    }

    public static boolean isDigits(String str){
        // The pattern allows zero digits, so an empty string counts as digits; a null str throws
        // NullPointerException in matcher().
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * Returns null for blank input. The separator depends on how the URL ends: "a" gets "?",
     * "a?x=1" gets "&", and "a?" or "a?x=1&" get none, so "a?x=1" becomes
     * "a?x=1&source=100&student_flag=". student_flag is always added and left empty when no SheQun
     * id is set.
     */
    public static final String appendSourceParams(String source) {
        if(AppUtils.isBlankOrNull(source))
            return null;
        StringBuilder builder = new StringBuilder(source);
        if(!source.endsWith("?")){
            if(!source.contains("?")) {
                builder.append("?");
            } else if(!source.endsWith("&")){
                builder.append("&");
            }
        }
        builder.append("source=");
        builder.append("100");
        builder.append("&").append("student_flag=");
        if(!AppUtils.isBlankOrNull(User.me().getSheQunStudentId())){
            builder.append(User.me().getSheQunStudentId());
        }
        return builder.toString();
    }

}
