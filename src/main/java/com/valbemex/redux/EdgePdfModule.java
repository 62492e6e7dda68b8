package com.valbemex.redux;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbemex.server.EdgeServerAPI;
import com.valbemex.service.SyncService;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Exposed to JavaScript as EdgePdfModule. It uploads a PDF to the cloud map service, which makes a
 * map of it.
 */
public class EdgePdfModule extends ReactContextBaseJavaModule {
    private ReactContext reactContext = null;

    public EdgePdfModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Blocks until the service answers, then resolves with its answer. A missing file or a failed
     * request rejects with the error's message.
     */
    @ReactMethod
    public void uploadPdf(String filePath, Promise promise) {
        try {
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }
            TypedFile typedFile = new TypedFile("application/pdf", new File(filePath));
            Response response = getEdgeCloudServiceAPI().uploadPdf(typedFile);
            promise.resolve(IOUtils.toString(response.getBody().in(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("Native method:uploadPdf", e.getMessage());
        }
    }

    /**
     * Built once with the stored credentials; EdgeSyncUpload.storeUserCredential drops it so that
     * new credentials take effect. A "cloudUrl" preference, when present, replaces CLOUD_URL.
     */
    private EdgeServerAPI getEdgeCloudServiceAPI() {
        if (EdgeSyncUpload.edgeCloudServiceAPI == null) {
            SharedPreferences sharedPref = reactContext.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
            String cloudUrl = sharedPref.getString("cloudUrl", Constants.CLOUD_URL);
            EdgeSyncUpload.edgeCloudServiceAPI = SyncService.createServerAPI(reactContext, cloudUrl);
        }
        return EdgeSyncUpload.edgeCloudServiceAPI;
    }

    @Override
    public String getName() {
        return "EdgePdfModule";
    }
}
