/*
 * Application subclass that installs MultiDex as soon as its base context is attached.
 */
package com.zenmerix.dzsdk.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class XLApplication extends Application{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
