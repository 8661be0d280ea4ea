// Stand-in for the Mimo ad SDK's plugin factory (com.miui.zeus.pm.manager.PluginFactory).
package com.miui.zeus.pm.manager;

public final class PluginFactory {
    private static final PluginManager sManager = new PluginManager();

    private PluginFactory() {
    }

    public static PluginManager getPluginManager() {
        return sManager;
    }
}
