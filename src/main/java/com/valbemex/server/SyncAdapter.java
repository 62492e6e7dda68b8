/*
 * Runs a background sync for the account: when a server URL is stored, it hands the app's upload
 * folder to the sync service, which queues each matching file for upload. Nothing happens while
 * the URL is empty.
 */
package com.valbemex.server;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.valbemex.service.SyncService;
import com.valbemex.utils.AndroidUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private Context context = null;
    private SyncService syncService = null;
    private SharedPreferences sharedPreferences=null;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        syncService = new SyncService(context);
        sharedPreferences = context.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        String serverUrl = sharedPreferences.getString("serverUrl", "");
        // A sync requested with isForceSync true uploads even when the service's upload gate is
        // closed; the default is false.
        boolean isForceSync=extras.getBoolean("isForceSync",false);
        if (!serverUrl.equals("")) {
            String path=context.getExternalFilesDir(null).getAbsolutePath();
            // Returns once the files are queued, so this sync call may end before the uploads
            // finish.
            syncService.uploadZip(path+AndroidUtils.UPLOAD_ZIP_PATH,isForceSync);
        }
    }
}
