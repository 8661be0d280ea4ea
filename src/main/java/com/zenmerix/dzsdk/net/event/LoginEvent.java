/*
 * Holds whether a login succeeded, exactly as passed to the constructor.
 */
package com.zenmerix.dzsdk.net.event;

public class LoginEvent {
    public boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }
}
