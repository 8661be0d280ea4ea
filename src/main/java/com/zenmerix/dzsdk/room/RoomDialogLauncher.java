package com.zenmerix.dzsdk.room;

import android.app.Activity;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.room.ui.RoomDialog;

public final class RoomDialogLauncher {

    /**
     * Single shared dialog; RoomDialog's dismiss listener calls clear, so the next show builds a
     * new one.
     */
    private static RoomDialog dialog;

    public static void show(Activity activity, RoomParams params) {
        if (dialog == null) {
            dialog = new RoomDialog(activity);
        }
        // Not logged in, the new dialog opened the login screen; its close came before any show.
        if (!SDKFacade.isLoggedIn()) {
            clear();
            return;
        }

        dialog.setParams(params);
        dialog.show();
    }

    public static void clear() {
        dialog = null;
    }
}
