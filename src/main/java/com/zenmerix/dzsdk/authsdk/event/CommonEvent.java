/*
 * Holds an event's result code, error text, a Bundle of values and an arbitrary trace object.
 */
package com.zenmerix.dzsdk.authsdk.event;

import android.os.Bundle;

public class CommonEvent {
    public int code;
    public Bundle values;
    public Object trace;
    public String error;

    public CommonEvent(int code, String error) {
        this.code = code;
        this.error = error;
    }
}
