/*
 * Exposes the SDK's WeChat entry activity under this app's package by subclassing it without
 * changes.
 */
package com.lorvaren.flappyball.mi.wxapi;

public class WXEntryActivity extends com.zenmerix.dzsdk.authsdk.wxapi.WXEntryActivity {
}
