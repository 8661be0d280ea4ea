/*
 * Empty marker type that bounds the view a presenter may hold.
 */
package com.zenmerix.dzsdk.room.mvp.view;

public interface BaseRoomView {
}
