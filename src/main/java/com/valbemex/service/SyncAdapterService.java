package com.valbemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valbemex.server.SyncAdapter;

/**
 * Hands Android's sync manager the binder of the app's SyncAdapter, which is created once per
 * process.
 */
public class SyncAdapterService extends Service {

    private static final Object syncAdapterLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
