/*
 * Wraps the Plist passed to the constructor, stored as given, null included.
 */
package com.zenmerix.dzsdk.net.event;

import com.zenmerix.dzsdk.net.bean.Plist;

public class RoomRefreshEvent {
    public Plist data;

    public RoomRefreshEvent(Plist data) {
        this.data = data;
    }
}
