// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): a plain placeholder
// view for the hosting activity, and UnitySendMessage, which plays Unity's side by recording each
// message the app sends so the host and tests can read them.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    // Set by the activity that hosts the player.
    public static Activity currentActivity;

    private static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.BLACK);
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The placeholder renders nothing, so there is no frame loop to stop or restart.
    public void pause() {
    }

    public void resume() {
    }

    // Ends the player: the view goes blank.
    public void quit() {
        removeAllViews();
    }

    // Unity's side: takes the message sent to gameObject.method.
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    // The messages received so far, in arrival order.
    public static List<String> receivedMessages() {
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
