package com.valbemex.edgelocation.providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.edgelocation.welvavex.GNSSDirectServiceConnection;
import com.valbemex.enums.GPSType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Welvavex receiver provider. The GNSSDirect service app, bound for the receiver's serial number,
 * names the server that streams the receiver's NMEA sentences; each sentence is sent to JS as the
 * Bluetooth providers send theirs.
 */
public class WelvavexLocationProvider extends EdgeLocationProvider implements
        GNSSDirectServiceConnection.ConnectionListener {

    private static final String GNSSDIRECT_PACKAGE = "com.welvavex.mcs.gnssdirect";
    private static final String GNSSDIRECT_ACTION = "com.welvavex.mcs.gnssdirect.RECEIVER";

    private final Context mContext;
    private final String serialNumber;
    private final String modelName;
    private final GNSSDirectServiceConnection serviceConnection = new GNSSDirectServiceConnection(this);
    /**
     * Server URIs published by the service connection, taken by the thread in beginLocationUpdates.
     */
    private final BlockingQueue<Uri> serverUris = new LinkedBlockingQueue<>();
    private boolean isBound = false;
    private Socket receiverSocket;
    private int mUpdateRate = 10000;

    public WelvavexLocationProvider(Context c, String serialNumber, String modelName) {
        this.mContext = c;
        this.serialNumber = serialNumber;
        this.modelName = modelName;
    }

    /**
     * Blocks the calling thread until the receiver server closes the stream, reading is ended or
     * the thread is interrupted, then always unbinds. The sentence rate is set by the receiver.
     */
    @Override
    public void beginLocationUpdates(int updateRate) {
        serverUris.clear();
        // The serial number is the intent's data, so each receiver gets a binding of its own.
        Intent intent = new Intent(GNSSDIRECT_ACTION)
                .setPackage(GNSSDIRECT_PACKAGE)
                .setData(Uri.fromParts("receiver", serialNumber, null));
        try {
            synchronized (this) {
                isBound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            if (isBound) {
                Uri serverUri = serverUris.take();
                Socket socket = new Socket(serverUri.getHost(), serverUri.getPort());
                synchronized (this) {
                    receiverSocket = socket;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    BluetoothLocationProvider.sendNMEAStreamToJs(modelName, line);
                }
            } else {
                System.out.println("GNSSDirect service not found for receiver " + serialNumber);
            }
        } catch (InterruptedException e) {
            // Stopped while waiting for the receiver server.
        } catch (Exception e) {
            e.printStackTrace();
        }
        endLocationUpdates();
    }

    /**
     * Closes the receiver stream and unbinds the service; calling it again does nothing.
     */
    @Override
    public synchronized void endLocationUpdates() {
        try {
            if (receiverSocket != null) {
                receiverSocket.close();
                receiverSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isBound) {
            mContext.unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public void GNSSDirectServerUriChanged(Uri uri) {
        serverUris.offer(uri);
    }

    @Override
    public EdgeLocationSource getSource() {
        EdgeLocationSource source = new EdgeLocationSource();
        source.setGpsType(GPSType.welvavex);
        source.setProviderDesc(modelName);
        return source;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setUpdateRate(int mUpdateRate) {
        this.mUpdateRate = mUpdateRate;
    }

    @Override
    public void run() {
        beginLocationUpdates(mUpdateRate);
    }
}
