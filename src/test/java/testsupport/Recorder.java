/*
 * Records each IXLCallback call the SDK makes, as the method name plus the first argument, so
 * tests can count calls and read the latest argument. install() registers with SDKFacade a dynamic
 * proxy backed by a new Recorder. invoke appends to the list, and count, lastArg and last scan it
 * under the same lock.
 */
package testsupport;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.sdk.listener.IXLCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The game's IXLCallback in a test: keeps each call the SDK makes, in order. */
public final class Recorder implements InvocationHandler {
    private final List<Object[]> calls = new ArrayList<>();

    public static Recorder install() {
        Recorder recorder = new Recorder();
        SDKFacade.getInstance().setCallback((IXLCallback) Proxy.newProxyInstance(
                Recorder.class.getClassLoader(), new Class[]{IXLCallback.class}, recorder));
        return recorder;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        // Only the first argument is kept; methods with no parameters have null args and are
        // stored with null.
        calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
        return null;
    }

    public synchronized int count(String method) {
        int n = 0;
        for (Object[] call : calls) {
            n += call[0].equals(method) ? 1 : 0;
        }
        return n;
    }

    /** The argument of the latest call of that method (an EventRet, or onGameReady's user id). */
    public synchronized Object lastArg(String method) {
        // Null means either that the method was never called or that its latest argument was null.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(method)) {
                return calls.get(i)[1];
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> EventRet<T> last(String method) {
        // At run time the cast checks only for EventRet, so a wrong T fails only where the caller
        // reads data.
        return (EventRet<T>) lastArg(method);
    }
}
