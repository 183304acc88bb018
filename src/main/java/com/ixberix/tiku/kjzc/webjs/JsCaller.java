/*
 * Turns a function name and string arguments into a "javascript:" script and runs it in the held
 * WebView. callFunction builds the script text with buildJsArguments, then evaluate chooses how to
 * run it. On API 19 and above it uses evaluateJavascript, where a result can reach the callback.
 * Below that it uses loadUrl, and the callback is never called.
 */
package com.ixberix.tiku.kjzc.webjs;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;

import com.belrefen.common.util.TextChecker;
import com.tencent.smtt.sdk.WebView;

/**
 * js调用
 */

public abstract class JsCaller {
    /**
     * The WebView every script runs in; it is set once by the constructor and never replaced.
     */
    private WebView webView;

    JsCaller(WebView webView) {
        this.webView = webView;
    }

    /**
     * 调用js的参数
     */
    private String buildJsArguments(String... params) {
        // Wraps each argument in double quotes unless TextChecker reports it as JSON, in which
        // case it is inserted as a raw literal, and separates the arguments with " , ". Example:
        // ("abc", "{\"a\":1}") gives "abc" , {"a":1}.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            String arg = params[i];
            if (!TextChecker.isJson(arg)) {
                builder.append("\"");
                builder.append(arg);
                builder.append("\"");
            } else {
                builder.append(arg);
            }
            if (i != params.length - 1) {
                builder.append(" , ");
            }
        }
        return builder.toString();
    }

    /**
     * 用 loadUrl 执行脚本
     */
    private void loadUrl(String script) {
        webView.loadUrl(script);
    }

    /**
     * 安卓4.4以上用evaluateJavascript
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void evaluateOnWebView(String script, final ValueCallback<String> valueCallback) {
        webView.evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The caller may pass null when it needs no result, and the returned value is then
                // dropped.
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(value);
                }
            }
        });
    }

    /**
     * 选择调用方法
     *
     * @param script        脚本
     * @param valueCallback 回调
     */
    public void evaluate(String script, final ValueCallback<String> valueCallback) {
        Log.i("Info","js:"+script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateOnWebView(script, valueCallback);
        } else {
            loadUrl(script);
        }
    }

    /**
     * 调用方法
     *
     * @param functionName  方法名
     * @param valueCallback 回调
     * @param arguments     参数
     */
    public void callFunction(String functionName, final ValueCallback<String> valueCallback, String... arguments) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(functionName);

        // An explicit null array is treated like no arguments, so callFunction("init", (String[])
        // null) runs javascript:init().
        if (arguments == null || arguments.length == 0) {
            builder.append("()");
        } else {
            builder.append("(");
            builder.append(buildJsArguments(arguments));
            builder.append(")");
        }
        evaluate(builder.toString(), valueCallback);
    }

    public void callFunction(String functionName, String... arguments) {
        callFunction(functionName, null, arguments);
    }
}
