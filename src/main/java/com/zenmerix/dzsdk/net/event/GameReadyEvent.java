/*
 * Holds the userId given to the constructor in a public, mutable field.
 */
package com.zenmerix.dzsdk.net.event;

public class GameReadyEvent {
    public long userId;

    public GameReadyEvent(long userId) {
        this.userId = userId;
    }
}
