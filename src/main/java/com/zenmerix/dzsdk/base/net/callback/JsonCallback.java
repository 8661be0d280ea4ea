/*
 * Adapts OkHttp's Callback into a typed callback. The response body is read as text and is
 * returned as is when T is String; otherwise Gson parses it into T's class. Parsed BaseBean
 * results with a nonzero status, network errors, unexecuted calls and conversion errors become
 * ErrorInfo failures. Results and failures are handed to UIRunner.runOnUI, and toasts go through
 * the overridable onShowToast. onFinish is called once at the end of every path from each OkHttp
 * entry point.
 */
package com.zenmerix.dzsdk.base.net.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmerix.dzsdk.base.net.bean.BaseBean;
import com.zenmerix.dzsdk.base.net.bean.ErrorInfo;
import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.base.util.NetworkUtils;
import com.zenmerix.dzsdk.base.util.ToastUtils;
import com.zenmerix.dzsdk.base.util.UIRunner;
import com.zenmerix.dzsdk.common.SDKContext;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JsonCallback<T> implements Callback {
    /**
     * Class of T, captured once by the constructor; String.class selects the raw-text path,
     * anything else goes to Gson.
     */
    private Class dataType;

    /**
     * Reads T from the direct superclass's type argument, so it must be created as a subclass
     * naming a concrete class, e.g. new JsonCallback<Result>() {}. Two cases throw
     * ClassCastException here: a parameterized argument such as List<String>, which is not a
     * Class, and a subclass whose direct superclass carries no type arguments.
     */
    public JsonCallback() {
        Type type = getClass().getGenericSuperclass();
        dataType = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Receives the String body or the Gson result, posted through UIRunner; an empty body delivers
     * null here instead of a failure.
     */
    public abstract void onResponse(T object);

    /**
     * No-op by default. Codes used in this class: -1 network error, -2 call not executed, -999
     * body could not be converted, otherwise a bean's nonzero status.
     */
    public void onFailure(ErrorInfo errorInfo) {

    }

    /**
     * Called directly on the thread running the OkHttp callback, not through UIRunner, after the
     * result or failure has been handed to UIRunner.
     */
    public void onFinish() {
    }

    private void onUIThreadResponse(final T object) {
        UIRunner.runOnUI(new Runnable() {
            @Override
            public void run() {
                onResponse(object);
            }
        });
    }

    private void onUIThreadFailure(final ErrorInfo errorInfo) {
        UIRunner.runOnUI(new Runnable() {
            @Override
            public void run() {
                onFailure(errorInfo);
            }
        });

    }

    private void showToast(final String message) {
        UIRunner.runOnUI(new Runnable() {
            @Override
            public void run() {
                onShowToast(message);
            }
        });
    }

    /**
     * Override to change or silence the message toasts; it is reached only through showToast, on
     * the UI runner.
     */
    public void onShowToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            String message = "";
            // A call not marked executed is reported as code -2 without a toast; an executed one
            // with an exception is reported as code -1 with a toast.
            if (call.isExecuted()) {
                if (e != null) {
                    // With no network, the fixed no-connection text replaces the exception's own
                    // message.
                    if (!NetworkUtils.isAvailable()) {
                        message = "网络连接不上，请检查网络设置";
                    } else {
                        message = e.getMessage();
                        // A timeout gets its own text over the exception message, and an empty
                        // message falls back to the general connection-error text.
                        if (e instanceof SocketTimeoutException) {
                            message = "网络超时";
                        }
                        if (TextUtils.isEmpty(message)) {
                            message = "网络连接错误";
                        }
                    }

                    showToast(message);
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.code = -1;
                    errorInfo.message = message;
                    errorInfo.cause = e;
                    onUIThreadFailure(errorInfo);
                }
            } else {
                message = "已取消执行";
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.code = -2;
                errorInfo.message = message;
                errorInfo.cause = e;
                onUIThreadFailure(errorInfo);
            }
            // An executed call with a null e reports nothing, and onFinish still runs.
            if (SDKContext.debugEnabled)
                L.e("okhttp", "error", e);
        } catch (Throwable t) {

        } finally {
            // Any throwable above is swallowed, so this still runs.
            onFinish();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // This read is outside the try. A read that fails is reported as a network failure.
        String json;
        try {
            json = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        //这里json默认是String类型的，如果T是String则不需要再转换了。。。
        try {
            // An empty body goes to onResponse as null, not to onFailure, and the finally below
            // still calls onFinish.
            if (TextUtils.isEmpty(json)) {
                onUIThreadResponse(null);
                return;
            }

            if (dataType == String.class) {
                T data = (T) json;
                onUIThreadResponse(data);
            } else {
                Gson gson = new Gson();
                T data = (T) gson.fromJson(json, dataType);
                // Only BaseBean subclasses, such as Result, are checked, and status 0 means
                // success. For {"status":3,"desc":"bad"} the toast shows "bad" and onFailure gets
                // code 3 with message "bad".
                if (data instanceof BaseBean) {
                    BaseBean bean = (BaseBean) data;
                    if (bean.status != 0) {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.code = bean.status;
                        errorInfo.message = bean.desc;
                        showToast(errorInfo.message);
                        onUIThreadFailure(errorInfo);
                        return;
                    }
                }
                onUIThreadResponse(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable from conversion or the steps above lands here as code -999, with the
            // cause kept.
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.code = -999;
            errorInfo.message = "JSON转换错误~";
            errorInfo.cause = e;
            onUIThreadFailure(errorInfo);
        } finally {
            onFinish();
        }
    }
}
