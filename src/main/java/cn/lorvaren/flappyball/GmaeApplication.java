/*
 * Starts the MiMo ad SDK with debug and stage modes, then spins in onCreate until isSdkReady
 * returns true, holding up startup.
 */
package cn.lorvaren.flappyball;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.dorsano.ad.StaticFile;

public class GmaeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MimoSdk.init(this, StaticFile.AD_KEY, "fake_app_key", "fake_app_token");
        MimoSdk.setDebugOn();
        MimoSdk.setStageOn();
        while (!MimoSdk.isSdkReady()) {
        }
    }
}
