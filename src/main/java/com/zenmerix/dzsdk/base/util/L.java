package com.zenmerix.dzsdk.base.util;

import android.util.Log;

/**
 * Forwards to android.util.Log through reflection, and only when debug is on.
 */
public class L {


    static final String TAG = "DZSDK";
    static boolean isDebug = false;

    public static void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    /**
     * Print log
     *
     * @param type Log type
     * @param args Additional arguments
     * @return Bytes written
     */
    public static int print(String type, Object... args) {
        // Returns -1 when disabled, the same value as a failed call.
        if (!isDebug) {
            return -1;
        }

        // A null argument takes the class of its place: String for tag and text, Throwable after.
        // Each class must match a Log overload exactly.
        Class[] targs = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            targs[i] = args[i] != null ? args[i].getClass()
                    : i < 2 ? String.class : Throwable.class;
            // A subclass such as IOException would find no matching overload, so it is reduced to
            // Throwable to select Log.x(String, String, Throwable).
            if (Throwable.class.isAssignableFrom(targs[i])) {
                targs[i] = Throwable.class;
            }
        }

        try {
            // L.class is passed only as the receiver, which Log's static methods ignore. The int
            // result comes back boxed.
            return (Integer) Log.class.getMethod(type, targs).invoke(L.class, args);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Skips the getStackTrace and getMethodName frames. It returns the first frame whose method
     * name is one character long, which is the wrapper (v, d, i, w or e) that becomes the Log
     * method. For example, L.e("x") resolves to Log.e. Renaming the wrappers breaks this, and a
     * missing match gives "" and a result of -1.
     */
    public static String getMethodName() {
        String tempMethod = "";
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        for (int index = 2; index < steArray.length; index++) {
            if (steArray[index].getMethodName().length() < 2) {
                tempMethod = steArray[index].getMethodName();
                break;
            }
        }
        return tempMethod;
    }

    /**
     * Send a verbose message.
     *
     * @param tag  Tag
     * @param text Message
     * @return Bytes written
     */
    public static int v(String tag, String text) {
        // The two-argument wrappers sit directly above getMethodName, so their own name selects
        // the level.
        return print(getMethodName(), tag, text);
    }

    /**
     * Send a verbose message.
     *
     * @param tag  Tag
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int v(String tag, String text, Throwable tr) {
        return print(getMethodName(), tag, text, tr);
    }

    /**
     * Send a debug message.
     *
     * @param tag  Tag
     * @param text Message
     * @return Bytes written
     */
    public static int d(String tag, String text) {
        return print(getMethodName(), tag, text);
    }

    /**
     * Send a debug message.
     *
     * @param tag  Tag
     * @param s    Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int d(String tag, String s, Throwable tr) {
        return print(getMethodName(), tag, s, tr);
    }

    /**
     * Send an info message.
     *
     * @param tag  Tag
     * @param text Message
     * @return Bytes written
     */
    public static int i(String tag, String text) {
        return print(getMethodName(), tag, text);
    }

    /**
     * Send an info message.
     *
     * @param tag  Tag
     * @param s    Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int i(String tag, String s, Throwable tr) {
        return print(getMethodName(), tag, s, tr);
    }

    /**
     * Send an warn message.
     *
     * @param tag  Tag
     * @param text Message
     * @return Bytes written
     */
    public static int w(String tag, String text) {
        return print(getMethodName(), tag, text);
    }

    /**
     * Send an warn message.
     *
     * @param tag  Tag
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int w(String tag, String text, Throwable tr) {
        return print(getMethodName(), tag, text, tr);
    }

    /**
     * Send an error message.
     *
     * @param tag  Tag
     * @param text Message
     * @return Bytes written
     */
    public static int e(String tag, String text) {
        return print(getMethodName(), tag, text);
    }

    /**
     * Send an error message.
     *
     * @param tag  Tag
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int e(String tag, String text, Throwable tr) {
        return print(getMethodName(), tag, text, tr);
    }

    /**
     * Send a verbose message.
     *
     * @param text Message
     * @return Bytes written
     */
    public static int v(String text) {
        // Uses the fixed TAG. The nearest one-letter frame is still the level wrapper.
        return v(TAG, text);
    }

    /**
     * Send a verbose message.
     *
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int v(String text, Throwable tr) {
        return v(TAG, text, tr);
    }

    /**
     * Send a debug message.
     *
     * @param text Message
     * @return Bytes written
     */
    public static int d(String text) {
        return d(TAG, text);
    }

    /**
     * Send a debug message.
     *
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int d(String text, Throwable tr) {
        return d(TAG, text, tr);
    }

    /**
     * Send an info message.
     *
     * @param text Message
     * @return Bytes written
     */
    public static int i(String text) {
        return i(TAG, text);
    }

    /**
     * Send an info message.
     *
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int i(String text, Throwable tr) {
        return i(TAG, text, tr);
    }

    /**
     * Send an warning message.
     *
     * @param text Message
     * @return Bytes written
     */
    public static int w(String text) {
        return w(TAG, text);
    }

    /**
     * Send an warning message.
     *
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int w(String text, Throwable tr) {
        return w(TAG, text, tr);
    }

    /**
     * Send an error message.
     *
     * @param text Message
     * @return Bytes written
     */
    public static int e(String text) {
        return e(TAG, text);
    }

    /**
     * Send an e message.
     *
     * @param text Message
     * @param tr   An exception to log
     * @return Bytes written
     */
    public static int e(String text, Throwable tr) {
        return e(TAG, text, tr);
    }

}
