/*
 * Static holder for SDK-wide settings. The init call a stores the cloud-test flag, the app id and
 * the key/token pair, and ak builds the plugin update descriptor from the fixed SDK version.
 * setDebugOn and setStagingOn fan a mode change out to other helpers, including the plugin helper
 * d.
 */
package com.xiaomi.ad.common;

import com.miui.zeus.pm.manager.PluginUpdaterInfo;
import com.miui.zeus.utils.b_2;
import com.miui.zeus.utils.k;
import com.xiaomi.ad.api.JoinerAPIConfig;

public final class c {
  public static boolean DEBUG;
  public static boolean bm;
  public static boolean bn;
  private static String sAppKey;
  private static String sAppToken;
  private static String sAppId;
  /**
   * Built from 2, 1, 0; al returns its toString, which d forwards to the plugin as the SDK
   * version.
   */
  private static final k SDK_VERSION = new k(2, 1, 0);

  public static void a(boolean cloudTestOn, String appId, String appKey, String appToken) {
    c.bn = cloudTestOn;
    c.sAppId = appId;

    a_2.H(b_2.getApplicationContext()).aj();

    com.miui.zeus.a.a_2.c("mimo-sdk-");

    // d reads this pair through getAppKey and getAppToken when it configures a loaded plugin.
    setValidatePair(appKey, appToken);
  }

  public static PluginUpdaterInfo ak() {
    return new PluginUpdaterInfo(
      "mimo",
      SDK_VERSION,
      JoinerAPIConfig.API_VERSION,
      getUpdateUrl(),
      "mimo_update",
      "",
      "c14544e18450a763c7f009cc9b892ad7",
      false
    );
  }

  public static void setDebugOn(boolean isDebug) {
    com.miui.zeus.a.a_2.setDebugOn(isDebug);
    b_2.setDebugOn(isDebug);
    // If d has no plugin config yet this call does nothing, and d later sets its own initial flag
    // from b_2 when loading.
    d.am().d(isDebug);
  }

  public static void setStagingOn(boolean isStaging) {
    b_2.setStagingOn(isStaging);
    d.am().e(isStaging);
  }

  public static String al() {
    return SDK_VERSION.toString();
  }

  private static void setValidatePair(String appKey, String appToken) {
    c.sAppKey = appKey;
    c.sAppToken = appToken;
  }

  private static String getUpdateUrl() {
    // Chooses the endpoint on b_2.x(), the same value d passes to the plugin as its staging mode.
    return b_2.x()
      ? "https://test.zeus.ad.xiaomi.com/client/upgrade/mimo/v1"
      : "https://zeus.ad.xiaomi.com/client/upgrade/mimo/v1";
  }

  public static String getAppKey() {
    return sAppKey;
  }

  public static String getAppToken() {
    return sAppToken;
  }

}
