/*
 * Reads a room echo as a JSON array of strings and picks out game-control pushes before anything
 * reaches the SDK callback.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.google.gson.Gson;
import com.zenmerix.dzsdk.base.util.NumberParser;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.event.GameReadyEvent;
import com.zenmerix.dzsdk.net.event.GameStartEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EchoHandle extends AbsHandle<String> {

    @Override public void onSuccess(String data) {
        EventRet<ArrayList> ret = new EventRet<ArrayList>();
        ret.data = new Gson().fromJson(data, ArrayList.class);
        List<String> pushes = ret.data;
        if (pushes != null) {
            // The first "startGame" or "readyGame" entry posts its event and returns at once, so
            // onRoomEcho is skipped. Only lists with neither push, or a null parse, are forwarded.
            for (int i = 0; i < pushes.size(); i++) {
                if (pushes.get(i).equals("startGame")) {
                    EventBus.getDefault().post(new GameStartEvent());
                    return;
                } else if (pushes.get(i).startsWith("readyGame")) {
                    // Strips the "readyGame-" prefix and parses the rest, so "readyGame-42" posts
                    // a GameReadyEvent for user 42.
                    long userId = NumberParser.parseLongDef(pushes.get(i).replace("readyGame-", ""));
                    EventBus.getDefault().post(new GameReadyEvent(userId));
                    return;
                }
            }
        }
        SDKFacade.getCallback().onRoomEcho(ret);
    }

    @Override public void onFail(EventRet<String> data) {
        // The callback expects an ArrayList result, so only code and result are copied across and
        // data is left unset.
        EventRet<ArrayList> ret = new EventRet<ArrayList>();
        ret.code = data.code;
        ret.result = data.result;
        SDKFacade.getCallback().onRoomEcho(ret);
    }
}
