// Stand-in for the Mimo ad plugin's native-ad entry (the class IPluginMimoNativeAd.Joiner loads from
// the plugin). The app shows no native ads, so it has no members.
package com.xiaomi.ad.api;

public final class PluginMimoNativeAd implements IPluginMimoNativeAd {
    public PluginMimoNativeAd() {
    }
}
