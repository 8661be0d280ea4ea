// Stand-in for the Mimo ad SDK's plugin description (com.miui.zeus.pm.manager.PluginUpdaterInfo):
// which plugin to load, its version, and where updates would come from.
package com.miui.zeus.pm.manager;

import com.miui.zeus.utils.k;

public final class PluginUpdaterInfo {
    private final String name;
    private final k version;
    private final int apiVersion;
    private final String updateUrl;
    private final String storeName;
    private final String localPath;
    private final String signature;
    private final boolean autoUpdate;

    public PluginUpdaterInfo(String name, k version, int apiVersion, String updateUrl, String storeName,
            String localPath, String signature, boolean autoUpdate) {
        this.name = name;
        this.version = version;
        this.apiVersion = apiVersion;
        this.updateUrl = updateUrl;
        this.storeName = storeName;
        this.localPath = localPath;
        this.signature = signature;
        this.autoUpdate = autoUpdate;
    }

    public String getName() {
        return name;
    }

    public k getVersion() {
        return version;
    }
}
