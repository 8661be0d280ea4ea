/*
 * Holds app-wide settings: a debug flag, the app id and the per-format ad ids, such as the splash
 * id read by SplashActivity.
 */
package com.dorsano.ad;

public class StaticFile {
    public static boolean ISDEBUG = true;
    public static String AD_KEY = "YOUR_MIMO_APP_ID";
    public static String AD_SPLASH_KEY = "YOUR_SPLASH_AD_ID";
    public static String AD_VIDEO_KEY = "YOUR_VIDEO_AD_ID";
    public static String AD_IN_KEY = "YOUR_INTERSTITIAL_AD_ID";
    public static String AD_BANNER_KEY = "YOUR_BANNER_AD_ID";


}
