// Stand-in for the Mimo ad SDK's loaded plugin (com.miui.zeus.pm.manager.IPlugin).
package com.miui.zeus.pm.manager;

import com.miui.zeus.utils.k;

public interface IPlugin {
    ClassLoader getClassLoader();

    k getVersion();
}
