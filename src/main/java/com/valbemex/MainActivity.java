/*
 * React Native host activity for the ValbeMex component. On create it starts crash reporting and
 * imports any file delivered by the launch intent. It also registers a Bluetooth bond-state
 * receiver, copies the app database into its own external Downloads folder and starts a periodic
 * sync timer. onDestroy removes the receiver and the timer. Imported files with supported
 * extensions are copied to the external cache and announced to JavaScript through an open-in event
 * when possible; otherwise the path waits in importedFilePath. onResume copies bundled raster
 * support assets to external Documents storage when they are missing.
 */
package com.valbemex;

import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.valbemex.broadcastreceiver.BluetoothBroadcastListener;
import com.valbemex.redux.EdgeReactModule;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;
import com.valbemex.utils.FileUtils;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.ReactContext;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class MainActivity extends ReactActivity {

    /**
     * downloadData sends the open-in event only while this is true.
     */
    public static boolean isJsloaded ;
    /**
     * Stays set when no React context or no loaded JS is available at import time; it is cleared
     * only after the open-in event has been sent.
     */
    public static String importedFilePath;

    private Timer syncAdapterTimer;

    private BluetoothBroadcastListener bluetoothBroadcastListener = null;
    private ReactContext reactContext = null;


    @Override
    protected String getMainComponentName() {
        return "ValbeMex";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reset on every creation, so a file imported before JavaScript is ready is held in
        // importedFilePath rather than sent.
        isJsloaded=false;

        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build());
        AndroidUtils.setFabricUserIdentifier(this);
        // handle intent
        parseIntent(getIntent());

        //register bluetooth broadcast
        startBluetoothBroadcast();

        // copy Database to the app's own Downloads folder, out of the reach of other apps
        copyDatabase(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)));

        // Sync Timer start
        startSyncTimer();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handle intent
        parseIntent(intent);
    }

    @Override
    protected void onResume() {
        // An exception from the superclass is only printed, so the raster asset copy still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        addRasterSupportedFiles();
    }

    private void downloadData(Uri uri) {
        String scheme = uri.getScheme();
        String data = uri.getPath();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            try {
                ContentResolver contentResolver = getContentResolver();
                String mimetype, fileName;
                // mimetype is then overwritten with the bare file name in each branch, except when
                // the content name lookup returns null. In that case, a type such as
                // "application/pdf" has an empty extension and matches no case, and a null type
                // throws in the switch and is caught below.
                mimetype = contentResolver.getType(uri);
                if ("content".equals(scheme)) {
                    fileName = AndroidUtils.getFileName(contentResolver, uri);
                    if(fileName != null) {
                        mimetype = FilenameUtils.getName(fileName);
                    }
                } else {
                    mimetype = FilenameUtils.getName(data);
                }
                reactContext = EdgeReactModule.reactApplicationContext;
                // Only the listed extensions are imported; any other file is ignored without
                // notice.
                switch (FilenameUtils.getExtension(mimetype)){
                    case FileUtils.EDGE_FILE_EXTENSION:
                    case FileUtils.GPKG_EXTENSION:
                    case FileUtils.PDF_EXTENSION:
                    case FileUtils.TIF_EXTENSION:
                    case FileUtils.TIFF_EXTENSION:
                    case FileUtils.ZIP_EXTENSION:
                    case FileUtils.LICENSE_EXTENSION:
                    case FileUtils.EXPORT_EXTENSION:
                        // Example: "survey.zip" is copied to the external cache dir +
                        // "/survey.zip", and its absolute path is stored.
                        importedFilePath = FileUtils.writeFileInputStream(contentResolver.openInputStream(uri),
                                getExternalCacheDir() + File.separator + mimetype).getAbsolutePath();
                        if(reactContext != null && isJsloaded) {
                            FileUtils.sendEvent(reactContext, Constants.OPEN_IN_EVENT_LISTENER, importedFilePath);
                            // Cleared only after the event is sent; otherwise the path stays set
                            // for later pickup.
                            importedFilePath = null;
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseIntent(Intent intent) {
        if(intent != null) {
            Uri uri= intent.getData();
            if(uri != null) {
                downloadData(uri);
            }
        }
    }

    private void startBluetoothBroadcast() {
        bluetoothBroadcastListener = new BluetoothBroadcastListener();
        IntentFilter bluetoothIntentFilters = new IntentFilter();
        bluetoothIntentFilters.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Only senders holding the BLUETOOTH permission can deliver broadcasts to this receiver.
        this.registerReceiver(bluetoothBroadcastListener, bluetoothIntentFilters, android.Manifest.permission.BLUETOOTH, null);
    }

    private void stopBluetoothBroadcast() {
        try {
            // Unregistering a receiver that is not registered throws; that is caught and printed.
            if(null != bluetoothBroadcastListener) {
                this.unregisterReceiver(bluetoothBroadcastListener);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        stopBluetoothBroadcast();
        stopSyncTimer();
    }

    private void addRasterSupportedFiles() {
        try {
            String[] assetList = getAssets().list(Constants.ASSETS_RASTER_PATH);
            if(assetList != null) {
                for (String asset : assetList) {

                    // On API 19 and later this is the app's external Documents dir; the path is
                    // the same for every asset in the loop.
                    String assetFilePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            ? getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + Constants.RASTER_SUPPORTED_FILE_PATH
                            : getExternalFilesDir(Environment.getExternalStorageDirectory() + "/Documents") + File.separator + Constants.RASTER_SUPPORTED_FILE_PATH;


                    new File(assetFilePath).mkdirs();

                    File rasterFile = new File(assetFilePath + File.separator + asset);
                    // Existing files are never overwritten, so a changed asset only lands where no
                    // file of that name exists yet.
                    if(!rasterFile.exists()) {
                        FileUtils.writeFileInputStream(getAssets().open(Constants.ASSETS_RASTER_PATH + File.separator + asset), rasterFile.getPath());
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The argument is the target folder path (the Downloads dir from onCreate); the returned File
     * may not exist if nothing was copied.
     */
    private File copyDatabase(String cacheDir) {
        File newFolder = new File(cacheDir);
        File file = new File(newFolder, "EdgeDatabase.db");
        try {
            File sd = Environment.getDataDirectory();
            // The copy happens only when the target folder is writable and the source database
            // exists; every other case falls through to the return.
            if (newFolder.canWrite()) {
                // Resolved under the system data directory; File collapses the doubled separators.
                String backupDBPath = "//data//com.valbemex//databases//" + "EdgeDatabase.db";
                File currentDB = new File(sd, backupDBPath);
                if (currentDB.exists()) {
                    try (FileInputStream inputStream = new FileInputStream(currentDB);
                         FileOutputStream outputStream = new FileOutputStream(file)) {
                        FileChannel src = inputStream.getChannel();
                        FileChannel dst = outputStream.getChannel();
                        // Copies from position 0 up to the source size, writing over any earlier
                        // copy.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                Bundle initialProperties = new Bundle();
                // Used when the package lookup fails; the value reaches JavaScript as the
                // versionName initial property.
                String versionName = "0.0";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initialProperties.putString("versionName", versionName);
                return initialProperties;
            }
        };
    }

    private void startSyncTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread.
                AndroidUtils.triggerSync(MainActivity.this, false);
            }
        };
        syncAdapterTimer = new Timer();
        // The first sync runs one interval after start, then once per interval at a fixed rate.
        syncAdapterTimer.scheduleAtFixedRate(timerTask, Constants.SYNC_TIMER_INTERVAL, Constants.SYNC_TIMER_INTERVAL);
    }

    private void stopSyncTimer() {
        if(syncAdapterTimer != null) {
            syncAdapterTimer.cancel();
            // Nulled so that a repeated stop call does nothing.
            syncAdapterTimer = null;
        }
    }
}
