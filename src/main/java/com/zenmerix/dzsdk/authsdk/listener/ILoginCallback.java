/*
 * Receives the outcome of a login as a CommonEvent.
 */
package com.zenmerix.dzsdk.authsdk.listener;

import com.zenmerix.dzsdk.authsdk.event.CommonEvent;

public interface ILoginCallback {

    void onLogin(CommonEvent commonEvent);
}
