/*
 * Uploads exported note files to the configured server and reports each outcome to the React
 * Native layer. uploadZip first makes sure the shared Retrofit API exists, then lists the folder's
 * matching files and queues one upload task per file on a five-thread pool. Each task posts its
 * file and sends a ZIP upload event carrying the note id, a success flag and an error text. The
 * API object is static, so all instances share it once it is built.
 */
package com.valbemex.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valbemex.redux.EdgeReactModule;
import com.valbemex.redux.EdgeSyncUpload;
import com.valbemex.server.EdgeRetrofitInterceptor;
import com.valbemex.server.EdgeSSLTrust;
import com.valbemex.server.EdgeServerAPI;
import com.valbemex.utils.AESHelper;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;
import com.valbemex.utils.FileUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class SyncService {

  private Context context = null;
  private SharedPreferences sharedPreferences;
  private SharedPreferences.Editor editor;
  /**
   * getEdgeServiceAPI builds this only while it is null, so once set it is reused even if the
   * stored server URL changes.
   */
  public static EdgeServerAPI edgeServiceAPI = null;
  /**
   * At most five uploads run at once; further tasks wait in the pool's queue.
   */
  private ExecutorService uploadThreads = Executors.newFixedThreadPool(5);

  public SyncService(Context context) {
    this.context = context;
    sharedPreferences = context.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
    editor = sharedPreferences.edit();
  }

  public void uploadZip(String uploadFolder,final boolean isForceSync) {
    // Called before queuing so the tasks see the API; if it is still null, each task skips the
    // upload and sends no event.
    getEdgeServiceAPI();
    File edgedata = new File(uploadFolder);
    Log.v("terragopath",edgedata.toString());
    File[] noteZips = getNoteZips(edgedata);
    // listFiles gives null when the path is not a directory or can't be read, and then nothing is
    // queued.
    if (noteZips != null) {
      for (final File noteZip : noteZips) {
        uploadThreads.execute(new Runnable() {
          @Override
          public void run() {
            uploadNoteZip(noteZip,isForceSync);
          }
        });
      }
    }
  }

  private File[] getNotebookFolders(File parentFolder) {
    return parentFolder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });
  }

  private File[] getNoteZips(File folder) {
    return folder.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File folder, String name) {
        // Matching ignores case: a name ending in .EDGE, or one ending in export with or without a
        // dot, is accepted.
        return (name.toLowerCase(Locale.ENGLISH).endsWith(".edge"))
         || name.toLowerCase(Locale.ENGLISH).endsWith("export");
      }
    });
  }

 public void uploadNoteZip(File zipFile,boolean isForceSync){
   Log.v("zipFile",zipFile.toString());
    // The id is the name minus its last extension, so 1234.edge gives 1234, while a name ending in
    // export without a dot is kept whole.
    String noteGuid = FilenameUtils.removeExtension(zipFile.getName());
    if (zipFile != null) {
      // EdgeSyncUpload.canSync gates normal syncs; a forced sync bypasses it.
      if (EdgeSyncUpload.canSync || isForceSync) {
        TypedFile typedFile = FileUtils.getTypedFile(zipFile);
        if (typedFile != null) {
          String response = null;
          try {
            if (edgeServiceAPI != null) {
              response = edgeServiceAPI.uploadUnAssignNotes(typedFile);
              Log.v("terragoresponse","" + response);
            }
          } catch (RetrofitError exception) {
            exception.printStackTrace();
            Log.v("terrago Error",exception.toString());
            Response errorResponse=exception.getResponse();
            // A 403 reply is reported as User denied; any other failure, including one with no
            // response, reports the exception message.
            if(errorResponse!=null&&errorResponse.getStatus()==403){
              if(zipFile!=null&&noteGuid!=null) {
                sendServerResponse(noteGuid, false, "User denied");
              }
            }
            else
            sendServerResponse(noteGuid, false,exception.getMessage());
          }
          // Only a body exactly equal to success counts; any other reply sends no event.
          if (response != null&&response.equals("success")) {
            try {
              sendServerResponse(noteGuid,true, "");
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        }
      }
    }
  }



  public EdgeServerAPI getEdgeServiceAPI() {
    String serverUrl = sharedPreferences.getString("serverUrl", "");
    // An empty URL, or one equal to the literal checked here, leaves the API unset.
    if (edgeServiceAPI == null && ((!serverUrl.equals(""))&&(!serverUrl.equals("John Doe")))) {
      edgeServiceAPI = createServerAPI(context, serverUrl);
    }
    return edgeServiceAPI;
  }

  /**
   * Builds an API for the given server with the stored user name and password.
   */
  public static EdgeServerAPI createServerAPI(Context context, String serverUrl) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
    String userName= sharedPreferences.getString("userName", "");
    String password="";
    try{
      // If decrypting the stored password throws, the password stays empty and requests still
      // carry the user name.
      password= AESHelper.decrypt(Constants.getAesKey(),sharedPreferences.getString("password", ""));
    }
    catch(Exception e){
      e.printStackTrace();
    }
    RestAdapter.Builder builder = new RestAdapter.Builder()
     .setEndpoint(serverUrl)
     .setRequestInterceptor(new EdgeRetrofitInterceptor(userName, password))
     .setLogLevel(RestAdapter.LogLevel.NONE);
    // Only https endpoints get the custom client with the host check and 30-minute timeouts; plain
    // http uses Retrofit's default client.
    if (serverUrl.toLowerCase(Locale.ENGLISH).startsWith("https")) {
      OkHttpClient okHttpClient = EdgeSSLTrust.configureClient(context);
      okHttpClient.setReadTimeout(30, TimeUnit.MINUTES);
      okHttpClient.setWriteTimeout(30, TimeUnit.MINUTES);
      okHttpClient.setConnectTimeout(30, TimeUnit.MINUTES);
      try {
        File cacheDir = new File(System.getProperty("java.io.tmpdir"), "okhttp-cache");
        // 50 × 1024 × 1024 = 52,428,800 bytes of response cache in the temp directory; a failure
        // here only leaves the client without a cache.
        int cacheSize = 50 * 1024 * 1024; // 50 MiB
        Cache cache = new Cache(cacheDir, cacheSize);
        okHttpClient.setCache(cache);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (okHttpClient != null) {
        builder = builder.setClient(new OkClient(okHttpClient));
      }
    }
    return builder.build().create(EdgeServerAPI.class);
  }

  private void sendServerResponse(String guid,boolean status,String error) {
    WritableMap params=Arguments.createMap();
    params.putString("NoteGuid",guid);
    params.putBoolean("Status",status);
    params.putString("ErrorDescription",error==null?"":error );
    Log.v("terrago send to rs",guid);
    ReactApplicationContext reactContext= EdgeReactModule.reactApplicationContext;
    // The event is dropped when no React context has been stored yet.
    if(reactContext!=null)
      FileUtils.sendEvent(reactContext,Constants.ZIP_UPLOAD_EVENT,params);

  }
}
