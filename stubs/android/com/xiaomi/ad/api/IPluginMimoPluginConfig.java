// Stand-in for the Mimo ad SDK's plugin settings interface (com.xiaomi.ad.api.IPluginMimoPluginConfig);
// Joiner.join loads the plugin's implementation by class name through the plugin's class loader.
package com.xiaomi.ad.api;

public interface IPluginMimoPluginConfig {
    void setDebugOn(boolean on);

    void setStagingOn(boolean on);

    void setValidatePair(String appKey, String appToken);

    void setVersion(String version);

    void setSdkVersion(String sdkVersion);

    final class Joiner {
        static final String IMPL = "com.xiaomi.ad.api.PluginMimoPluginConfig";

        private Joiner() {
        }

        public static IPluginMimoPluginConfig join(ClassLoader classLoader) throws Exception {
            Class<?> type = Class.forName(IMPL, true, classLoader);
            return (IPluginMimoPluginConfig) type.getDeclaredConstructor().newInstance();
        }
    }
}
