/*
 * Lists the calls a presenter makes to redraw the room: seat list, button states, room number and
 * closing.
 */
package com.zenmerix.dzsdk.room.mvp.view;

import java.util.List;

public interface RoomView extends BaseRoomView {
    void updatePlayers(List players);
    void setInviteEnabled(boolean enabled);
    void setCreateEnabled(boolean enabled);
    void setLeaveEnabled(boolean enabled);
    void setRoomNumber(long number);
    void setStartEnabled(boolean enabled);
    void close();
}
