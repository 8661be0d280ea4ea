/*
 * Receives the outcome of a share as a CommonEvent.
 */
package com.zenmerix.dzsdk.authsdk.listener;

import com.zenmerix.dzsdk.authsdk.event.CommonEvent;

public interface IShareCallback {

    void onShare(CommonEvent commonEvent);
}
