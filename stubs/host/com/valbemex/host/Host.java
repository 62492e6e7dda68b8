/*
 * The host of a run, standing in for the device and the JavaScript side (see README). Android is
 * Robolectric's. JS is played from lines of text, one call or device happening a line, and what
 * JS receives is printed, one line each: events, callbacks and promise results.
 */
package com.valbemex.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.airbnb.android.react.maps.AirMapUrlTile;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valbemex.MainActivity;
import com.valbemex.utils.AndroidUtils;
import com.welvavex.mcs.gnssdirect.GNSSDirectService;
import com.welvavex.mcs.gnssdirect.ReceiverStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class Host {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Every line printed since the first Host of this process was made. */
    private static final List<String> output = new ArrayList<>();
    /** Where this Host's lines start. */
    private final int firstLine;
    private long lastIdle = System.nanoTime();

    public final Application application;
    public final ActivityController<MainActivity> activity;
    /** The map view's GoogleMap, to which every view that a "view" line makes is added. */
    public final GoogleMap map = new GoogleMap();
    private final ReactNativeHost reactNativeHost;
    private final Map<String, View> views = new HashMap<>();
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Set<BluetoothDevice> bondedDevices = new LinkedHashSet<>();
    private final Set<String> sharingApps = new LinkedHashSet<>();
    private final Set<String> receivers = new LinkedHashSet<>();

    /**
     * Starts the app as Android does when the user taps its icon, having granted what it asks for,
     * and lets the React instance start.
     */
    public Host() throws Exception {
        firstLine = recordOutput();
        application = RuntimeEnvironment.getApplication();
        String[] permissions = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(application).grantPermissions(permissions);
        // A device has its shared Download folder, and its storage is this machine's disk.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launch);
        reactNativeHost = ((ReactApplication) application).getReactNativeHost();
        activity.create().start().resume();
        idle();
    }

    /** Plays one line; see README for the kinds of line. */
    public void play(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        // JS knows the app's folders, as react-native-fs names them; $PWD is the folder run from.
        line = line.replace("$FILES", application.getFilesDir().getPath())
                .replace("$EXTERNAL", application.getExternalFilesDir(null).getPath())
                .replace("$PWD", System.getProperty("user.dir"));
        System.out.println("> " + line);
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "open":
                openWithApp(Uri.parse(rest));
                break;
            case "put":
                put(rest.split("\\s+"));
                break;
            case "pref":
                String[] keyValue = rest.split("\\s+", 2);
                application.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Application.MODE_PRIVATE).edit()
                        .putString(keyValue[0], keyValue[1]).commit();
                break;
            case "resume":
                activity.pause().resume();
                break;
            case "sleep":
                waitFor("", Integer.MAX_VALUE, Long.parseLong(rest));
                break;
            case "fix":
                fix(new JSONObject(rest));
                break;
            case "pair":
                pair(new JSONObject(rest));
                break;
            case "unpair":
                unpair(rest);
                break;
            case "nmea":
                nmea(rest.split("\\s+", 2));
                break;
            case "welvavex":
                welvavex(rest.split("\\s+", 2));
                break;
            case "sync":
                sync();
                break;
            case "view":
                view(rest.split("\\s+", 3));
                break;
            case "props":
                props(rest.split("\\s+", 2));
                break;
            case "tile":
                tile(rest.split("\\s+"));
                break;
            default:
                callJs(words[0], rest);
        }
        idle();
    }

    /** Lines printed since this Host started that contain the text. */
    public List<String> lines(String text) {
        List<String> found = new ArrayList<>();
        synchronized (output) {
            for (String line : output.subList(firstLine, output.size())) {
                if (line.contains(text)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /**
     * Runs the main thread until at least count printed lines contain the text or the time is up,
     * and returns those lines.
     */
    public List<String> waitFor(String text, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        List<String> found = lines(text);
        while (found.size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
            found = lines(text);
        }
        return found;
    }

    /** The JSON that a printed line carries: event NAME JSON, callback CALL JSON or resolve CALL JSON. */
    public static Object payload(String line) throws Exception {
        return new JSONArray("[" + line.split(" ", 3)[2] + "]").get(0);
    }

    /** Runs what is due on the main thread, Android's clock keeping up with this machine's. */
    private void idle() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastIdle));
        lastIdle = now;
    }

    /** Every line this process prints still goes to standard output, and is kept. */
    private static int recordOutput() {
        synchronized (output) {
            if (!(System.out instanceof Recorder)) {
                System.setOut(new Recorder(System.out));
            }
            return output.size();
        }
    }

    private static class Recorder extends PrintStream {
        Recorder(final PrintStream out) {
            super(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public void write(int b) {
                    out.write(b);
                    if (b == '\n') {
                        synchronized (output) {
                            output.add(line.toString().replace("\r", ""));
                        }
                        line.reset();
                    } else {
                        line.write(b);
                    }
                }

                @Override
                public void flush() {
                    out.flush();
                }
            }, true);
        }
    }

    /**
     * JS calls the module's @ReactMethod with the line's JSON arguments; a Callback or Promise
     * parameter prints what it receives.
     */
    private void callJs(final String call, String arguments) throws Exception {
        int dot = call.lastIndexOf('.');
        NativeModule module = dot < 0 ? null : reactNativeHost.getNativeModule(call.substring(0, dot));
        if (module == null) {
            throw new IllegalArgumentException("No native module for " + call);
        }
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(call.substring(dot + 1)) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + call);
        }
        JSONArray json = new JSONArray("[" + arguments + "]");
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                values[i] = (Callback) args -> System.out.println("callback " + call + " " + Arguments.toJson(Arrays.asList(args)));
            } else if (types[i] == Promise.class) {
                values[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        System.out.println("resolve " + call + " " + Arguments.toJson(value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        System.out.println("reject " + call + " " + code + ": " + message);
                    }
                };
            } else {
                Object value = fromJson(json.get(next++));
                if (types[i] == int.class) {
                    value = ((Number) value).intValue();
                } else if (types[i] == double.class) {
                    value = ((Number) value).doubleValue();
                }
                values[i] = value;
            }
        }
        method.invoke(module, values);
    }

    /** JSON objects become ReadableMaps and arrays become lists, as the bridge hands them on. */
    private static Object fromJson(Object json) throws Exception {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                array.add(fromJson(((JSONArray) json).get(i)));
            }
            return array;
        }
        return json;
    }

    /** JS writes a file, as it does with downloaded maps and notes to upload: put SOURCE TARGET. */
    private void put(String[] sourceAndTarget) throws Exception {
        File target = new File(sourceAndTarget[1]);
        target.getParentFile().mkdirs();
        Files.copy(Paths.get(sourceAndTarget[0]), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The user opens a file with the app from another app: for a content: URI, that app shares
     * the file at the URI's path.
     */
    private void openWithApp(Uri uri) {
        if ("content".equals(uri.getScheme()) && sharingApps.add(uri.getAuthority())) {
            Robolectric.setupContentProvider(SharedFilesProvider.class, uri.getAuthority());
        }
        activity.newIntent(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A GPS fix, e.g. {"latitude":45.5,"longitude":-73.6,"altitude":30,"accuracy":4,"satellites":9}. */
    private void fix(JSONObject fix) {
        Location location = new Location(fix.optString("provider", LocationManager.GPS_PROVIDER));
        location.setLatitude(fix.optDouble("latitude"));
        location.setLongitude(fix.optDouble("longitude"));
        location.setAltitude(fix.optDouble("altitude", 0));
        location.setAccuracy((float) fix.optDouble("accuracy", 5));
        location.setSpeed((float) fix.optDouble("speed", 0));
        location.setBearing((float) fix.optDouble("bearing", 0));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", fix.optInt("satellites", 0));
        location.setExtras(extras);
        shadowOf((LocationManager) application.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** A Bluetooth device is paired, e.g. {"name":"Bad Elf GPS Pro","address":"..","uuids":[".."]}. */
    private void pair(JSONObject device) {
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.optString("address"));
        shadowOf(bluetoothDevice).setName(device.optString("name", null));
        JSONArray uuids = device.optJSONArray("uuids");
        ParcelUuid[] serviceIds = new ParcelUuid[uuids == null ? 0 : uuids.length()];
        for (int i = 0; i < serviceIds.length; i++) {
            serviceIds[i] = ParcelUuid.fromString(uuids.optString(i));
        }
        shadowOf(bluetoothDevice).setUuids(serviceIds);
        bondedDevices.add(bluetoothDevice);
        bondStateChanged(bluetoothDevice, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_NONE);
    }

    private void unpair(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        bondedDevices.remove(device);
        bondStateChanged(device, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED);
    }

    private void bondStateChanged(BluetoothDevice device, int state, int previousState) {
        shadowOf(device).setBondState(state);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(bondedDevices));
        application.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previousState));
    }

    /** The paired device with this address sends NMEA lines on its serial port socket. */
    private void nmea(String[] addressAndLines) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressAndLines[0]);
        OutputStream feeder = shadowOf(device.createRfcommSocketToServiceRecord(SERIAL_PORT)).getInputStreamFeeder();
        JSONArray lines = new JSONArray(addressAndLines[1]);
        for (int i = 0; i < lines.length(); i++) {
            feeder.write((lines.getString(i) + "\r\n").getBytes());
        }
        feeder.flush();
    }

    /**
     * The Welvavex receiver with this serial number streams NMEA lines, and the GNSSDirect service
     * app serves it.
     */
    private void welvavex(String[] serialAndLines) throws Exception {
        String serialNumber = serialAndLines[0];
        JSONArray lines = new JSONArray(serialAndLines.length > 1 ? serialAndLines[1] : "[]");
        List<String> sentences = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            sentences.add(lines.getString(i));
        }
        ReceiverStandIn.forSerialNumber(serialNumber).send(sentences);
        if (receivers.add(serialNumber)) {
            Intent intent = GNSSDirectService.bindIntent(serialNumber);
            Service service = Robolectric.buildService(GNSSDirectService.class, intent).create().get();
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(GNSSDirectService.PACKAGE, GNSSDirectService.class.getName()), service.onBind(intent));
        }
    }

    /**
     * One sync as Android's sync manager runs it: it binds the app's sync adapter service and
     * starts a sync with the extras of the last requestSync, then waits for it to finish.
     */
    private void sync() throws Exception {
        Account[] accounts = AccountManager.get(application).getAccountsByType(AndroidUtils.AUTHORITY);
        if (accounts.length == 0) {
            System.out.println("sync: no sync account");
            return;
        }
        Bundle extras = ShadowContentResolver.getStatus(accounts[0], AndroidUtils.AUTHORITY).syncExtras;
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(application.getPackageName());
        String serviceName = application.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Service service = Robolectric.buildService(Class.forName(serviceName).asSubclass(Service.class), intent).create().get();
        final CountDownLatch finished = new CountDownLatch(1);
        // The sync adapter serves only the system, whose sync manager calls it.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(service.onBind(intent)).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, AndroidUtils.AUTHORITY, accounts[0], extras);
        ShadowBinder.setCallingUid(Process.myUid());
        finished.await();
    }

    /** A view made through its manager with props, e.g. view wms TGMapWMSTile {"urlTemplate":".."}. */
    private void view(String[] idNameProps) throws Exception {
        ViewManager manager = reactNativeHost.getViewManager(idNameProps[1]);
        View view = manager.createView(new ThemedReactContext(reactNativeHost.getReactContext(), activity.get()));
        manager.updateProperties(view, (JavaOnlyMap) fromJson(new JSONObject(idNameProps[2])));
        ((AirMapUrlTile) view).addToMap(map);
        views.put(idNameProps[0], view);
        viewManagers.put(idNameProps[0], manager);
    }

    private void props(String[] idProps) throws Exception {
        viewManagers.get(idProps[0]).updateProperties(views.get(idProps[0]), (JavaOnlyMap) fromJson(new JSONObject(idProps[1])));
    }

    /** The map draws the tile x, y, zoom: each overlay's tile is printed with a digest. */
    private void tile(String[] xyZoom) throws Exception {
        String name = "tile " + xyZoom[0] + "/" + xyZoom[1] + "/" + xyZoom[2];
        List<Tile> tiles = map.getTiles(Integer.parseInt(xyZoom[0]), Integer.parseInt(xyZoom[1]), Integer.parseInt(xyZoom[2]));
        if (tiles.isEmpty()) {
            System.out.println(name + " no overlay");
        }
        for (Tile tile : tiles) {
            if (tile == null || tile == TileProvider.NO_TILE) {
                System.out.println(name + (tile == null ? " not available" : " NO_TILE"));
            } else {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(tile.data);
                System.out.printf("%s %dx%d %d bytes sha256 %s%n", name, tile.width, tile.height, tile.data.length,
                        String.format("%064x", new java.math.BigInteger(1, digest)).substring(0, 16));
            }
        }
    }
}
