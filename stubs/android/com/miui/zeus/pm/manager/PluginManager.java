// Stand-in for the Mimo ad SDK's plugin manager (com.miui.zeus.pm.manager): nothing is downloaded;
// the plugin is the app itself, so a loaded plugin's class loader is the app's own.
package com.miui.zeus.pm.manager;

import android.content.Context;

import com.miui.zeus.utils.b_2;
import com.miui.zeus.utils.k;

import java.util.HashMap;
import java.util.Map;

public final class PluginManager {
    private final Map<String, IPlugin> loaded = new HashMap<String, IPlugin>();

    PluginManager() {
    }

    // Loads the described plugin on the calling thread; null when there is no app context to load from.
    public synchronized IPlugin loadPluginBlocked(PluginUpdaterInfo info) {
        IPlugin plugin = loaded.get(info.getName());
        if (plugin != null) {
            return plugin;
        }
        Context context = b_2.getApplicationContext();
        if (context == null) {
            return null;
        }
        plugin = new AppPlugin(context.getClassLoader(), info.getVersion());
        loaded.put(info.getName(), plugin);
        return plugin;
    }

    private static final class AppPlugin implements IPlugin {
        private final ClassLoader classLoader;
        private final k version;

        AppPlugin(ClassLoader classLoader, k version) {
            this.classLoader = classLoader;
            this.version = version;
        }

        @Override
        public ClassLoader getClassLoader() {
            return classLoader;
        }

        @Override
        public k getVersion() {
            return version;
        }
    }
}
