/*
 * Loads the ad plugin on demand and builds proxies from its class loader. am returns one shared
 * instance, an submits a task built around this helper to i.an, and ao loads synchronously under a
 * lock until one attempt succeeds. On success, ao creates the plugin config proxy and pushes
 * debug, staging, the key/token pair and both versions into it. as, ar and the private config
 * factory all go through getPluginBlocked, so whichever thread calls first may wait for the load.
 * Each returns null when loading or proxy creation fails, and the setters d and e do nothing until
 * a config proxy exists.
 */
package com.xiaomi.ad.common;

import com.miui.zeus.pm.manager.IPlugin;
import com.miui.zeus.pm.manager.PluginFactory;
import com.miui.zeus.utils.b_2;
import com.miui.zeus.utils.i;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoPluginConfig;

public final class d {

  /**
   * Volatile so the double-checked locking in am never hands out a partly constructed instance.
   */
  private static volatile d sInstance;

  /**
   * Volatile so ap can read it without the lock; it is set only after a non-null plugin was
   * loaded.
   */
  private volatile boolean mLoadSucceeded;
  private volatile IPlugin mPlugin;
  /**
   * Null until a load succeeds, and also if the proxy could not be built; every setter checks it.
   */
  private IPluginMimoPluginConfig mPluginConfig;

  private d() {
  }

  public static d am() {
    if (sInstance == null) {
      synchronized (d.class) {
        if (sInstance == null) {
          sInstance = new d();
        }
      }
    }
    return sInstance;
  }

  public void an() {
    i.an.execute(new e(this, "PluginHelper",
            "asyncLoadPlugin exception"));
  }

  // Loads the plugin once, blocking the calling thread.
  /*package*/ final void ao() {
    com.miui.zeus.utils.b.a_2.L();
    // Locks on the singleton so concurrent callers wait for a single load, and callers arriving
    // after success see mLoadSucceeded and return at once.
    synchronized (sInstance) {
      if (!mLoadSucceeded) {
        IPlugin loadedPlugin = null;
        try {
          loadedPlugin = PluginFactory.getPluginManager().loadPluginBlocked(c.ak());
        } catch (Exception ex) {
          com.miui.zeus.a.a_2.b("PluginHelper", "loadPluginBlocked exception", ex);
        }
        // A failure leaves mLoadSucceeded false, so the next call tries again.
        if (loadedPlugin == null) {
          com.miui.zeus.a.a_2.b("PluginHelper", "Load plugin failed!");
          return;
        }
        com.miui.zeus.a.a_2.d("PluginHelper", "Load plugin succeeded");
        mLoadSucceeded = true;
        mPlugin = loadedPlugin;
        // Must run after mPlugin is set, because it calls as(), which re-enters ao; the monitor is
        // reentrant and mLoadSucceeded is already true, so that nested call returns immediately.
        setUpPluginConfig();
      }
    }
  }

  public boolean ap() {
    return mLoadSucceeded;
  }

  /**
   * Always attempts or confirms the load first, so the result is null only when loading failed.
   */
  private IPlugin getPluginBlocked() {
    ao();
    return mPlugin;
  }

  public IPluginMimoNativeAd ar() {
    // No class loader means no plugin, so no proxy can be joined.
    final ClassLoader classLoader = as();
    if (classLoader == null) {
      return null;
    }
    try {
      return IPluginMimoNativeAd.Joiner.join(classLoader);
    } catch (Exception ex) {
      com.miui.zeus.a.a_2.b("PluginHelper", "createPluginMimoNativeAdProxyBlocked exception", ex);
    }
    return null;
  }

  /**
   * With mPluginConfig still null this is a no-op, and the flag is not kept for later.
   */
  public void d(boolean on) {
    if (mPluginConfig != null) {
      try {
        com.miui.zeus.a.a_2.d("PluginHelper", "Debug " + on);
        mPluginConfig.setDebugOn(on);
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "setPluginDebugOn exception", ex);
      }
    }
  }

  public void e(boolean on) {
    if (mPluginConfig != null) {
      try {
        com.miui.zeus.a.a_2.d("PluginHelper", "Staging " + on);
        mPluginConfig.setStagingOn(on);
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "setPluginStagingOn exception", ex);
      }
    }
  }

  public ClassLoader as() {
    final IPlugin plugin = getPluginBlocked();
    if (plugin != null) {
      try {
        return plugin.getClassLoader();
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "getPluginClassLoaderBlocked exception", ex);
      }
    }
    return null;
  }

  private IPluginMimoPluginConfig createPluginMimoPluginConfigProxy() {
    final ClassLoader classLoader = as();
    if (classLoader == null) {
      return null;
    }
    try {
      return IPluginMimoPluginConfig.Joiner.join(classLoader);
    } catch (Exception ex) {
      com.miui.zeus.a.a_2.b("PluginHelper", "createPluginMimoPluginConfigProxy exception", ex);
    }
    return null;
  }

  private void setUpPluginConfig() {
    mPluginConfig = createPluginMimoPluginConfigProxy();
    // Initial modes are read from b_2, since any d or e calls made before loading were dropped.
    d(b_2.w());
    e(b_2.x());
    setValidatePair();
    // mPlugin is non-null here because ao assigns it before calling this method.
    setVersion(mPlugin.getVersion().toString());
    setSdkVersion(c.al());
  }

  /**
   * Sends the pair stored by c.a; if a has not run yet, both values are null.
   */
  private void setValidatePair() {
    if (mPluginConfig != null) {
      try {
        com.miui.zeus.a.a_2.d("PluginHelper", "VP: " + c.getAppKey());
        mPluginConfig.setValidatePair(c.getAppKey(), c.getAppToken());
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "setValidatePair exception", ex);
      }
    }
  }

  private void setVersion(String version) {
    if (mPluginConfig != null) {
      try {
        com.miui.zeus.a.a_2.d("PluginHelper", "setVersion:" + version);
        mPluginConfig.setVersion(version);
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "setVersionCode exception", ex);
      }
    }
  }

  private void setSdkVersion(String sdkVersion) {
    if (mPluginConfig != null) {
      try {
        com.miui.zeus.a.a_2.d("PluginHelper", "setSdkVersion:" + sdkVersion);
        mPluginConfig.setSdkVersion(sdkVersion);
      } catch (Exception ex) {
        com.miui.zeus.a.a_2.b("PluginHelper", "setSdkVersion exception", ex);
      }
    }
  }
}
