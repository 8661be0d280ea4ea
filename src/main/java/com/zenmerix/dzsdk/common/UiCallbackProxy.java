/*
 * Wraps an IXLCallback in a dynamic proxy that hands each call to the real callback on the UI
 * thread through UIRunner. The exception is onRoomEcho, which runs at once on the calling thread.
 * SDKFacade.setCallback stores only this proxy.
 */
package com.zenmerix.dzsdk.common;

import com.zenmerix.dzsdk.base.util.UIRunner;
import com.zenmerix.dzsdk.sdk.listener.IXLCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class UiCallbackProxy {
    public static IXLCallback createUiProxy(final IXLCallback callback) {
        return (IXLCallback) Proxy.newProxyInstance(UiCallbackProxy.class
                        .getClassLoader(),
                new Class[]{IXLCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method,
                                         final Object[] args) throws Throwable {
                        // hashCode, equals and toString answer at once, for this proxy alone: it
                        // equals only itself.
                        if (method.getDeclaringClass() == Object.class) {
                            return "equals".equals(method.getName())
                                    ? proxy == args[0] : method.invoke(this, args);
                        }
                        // onRoomEcho runs synchronously, so it finishes before the proxy returns,
                        // and any exception it throws reaches the caller.
                        if ("onRoomEcho".equals(method.getName())) {
                            method.invoke(callback, args);
                        } else {
                            // Other calls are posted and the proxy returns null right away. The
                            // args array is read later, when the Runnable runs, and exceptions are
                            // only printed, never passed back.
                            UIRunner.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        method.invoke(callback, args);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        // Callbacks always return null, so IXLCallback methods must return void. A
                        // primitive return type would throw NullPointerException on unboxing.
                        return null;
                    }
                });
    }
}
