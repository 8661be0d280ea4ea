// Stand-in for the Mimo ad SDK's native-ad plugin interface (com.xiaomi.ad.api.IPluginMimoNativeAd);
// Joiner.join loads the plugin's implementation by class name through the plugin's class loader.
package com.xiaomi.ad.api;

public interface IPluginMimoNativeAd {

    final class Joiner {
        static final String IMPL = "com.xiaomi.ad.api.PluginMimoNativeAd";

        private Joiner() {
        }

        public static IPluginMimoNativeAd join(ClassLoader classLoader) throws Exception {
            Class<?> type = Class.forName(IMPL, true, classLoader);
            return (IPluginMimoNativeAd) type.getDeclaredConstructor().newInstance();
        }
    }
}
