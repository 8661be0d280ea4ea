/*
 * Android bound service whose onBind hands every client the same LocalBinder instance, created
 * along with the service.
 */
package com.zenmerix.dzsdk.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenmerix.dzsdk.net.core.EmitMessage;

public class XLDzService extends Service {

    private LocalBinder localBinder = new LocalBinder();

    public final class LocalBinder extends Binder{

    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    public synchronized void sendMessage(EmitMessage message){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
