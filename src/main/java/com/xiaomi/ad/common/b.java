/*
 * Reacts to four intent actions and ignores a null intent or any other action. The two debug
 * actions only call c.setDebugOn. The two staging actions call c.setStagingOn and then pass the
 * same flag to bk.c.
 */
package com.xiaomi.ad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Switches debug and staging modes on broadcast actions.
class b extends BroadcastReceiver {
  /**
   * Receives the staging flag only after c has been updated.
   */
  final a_2 bk;

  b(a_2 stagingListener) {
    this.bk = stagingListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    com.miui.zeus.a.a_2.d("Debugger", "action = " + action);
    if ("com.xiaomi.ad.intent.DEBUG_ON".equals(action)) {
      c.setDebugOn(true);
    } else if ("com.xiaomi.ad.intent.DEBUG_OFF".equals(action)) {
      c.setDebugOn(false);
    } else if ("com.xiaomi.ad.intent.STAGING_ON".equals(action)) {
      c.setStagingOn(true);
      bk.c(true);
    } else if ("com.xiaomi.ad.intent.STAGING_OFF".equals(action)) {
      c.setStagingOn(false);
      bk.c(false);
    }
  }
}
