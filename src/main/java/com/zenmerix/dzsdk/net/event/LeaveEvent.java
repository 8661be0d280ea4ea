/*
 * Holds the userId given to the constructor in a public, mutable field.
 */
package com.zenmerix.dzsdk.net.event;

public class LeaveEvent {
    public long userId;

    public LeaveEvent(long userId) {
        this.userId = userId;
    }
}
