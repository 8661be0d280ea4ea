/*
 * Receives a WXAuth outcome, delivered as a CommonEvent.
 */
package com.zenmerix.dzsdk.authsdk.listener;

import com.zenmerix.dzsdk.authsdk.event.CommonEvent;

public interface IWXAuthCallback {

    void onWXAuth(CommonEvent commonEvent);
}
