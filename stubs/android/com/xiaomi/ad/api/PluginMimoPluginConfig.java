// Stand-in for the Mimo ad plugin's settings (the class IPluginMimoPluginConfig.Joiner loads from the
// plugin): keeps the flags and values the SDK hands it.
package com.xiaomi.ad.api;

public final class PluginMimoPluginConfig implements IPluginMimoPluginConfig {
    private volatile boolean debugOn;
    private volatile boolean stagingOn;
    private volatile String appKey;
    private volatile String appToken;
    private volatile String version;
    private volatile String sdkVersion;

    public PluginMimoPluginConfig() {
    }

    @Override
    public void setDebugOn(boolean on) {
        debugOn = on;
    }

    @Override
    public void setStagingOn(boolean on) {
        stagingOn = on;
    }

    @Override
    public void setValidatePair(String appKey, String appToken) {
        this.appKey = appKey;
        this.appToken = appToken;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public boolean isStagingOn() {
        return stagingOn;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getVersion() {
        return version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
