/*
 * Stand-in of the Welvavex GNSSDirect service app (see README). Bound for a receiver's serial
 * number, it names the server that streams that receiver's data: here a ReceiverStandIn.
 */
package com.welvavex.mcs.gnssdirect;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

public class GNSSDirectService extends Service {

    public static final String PACKAGE = "com.welvavex.mcs.gnssdirect";
    public static final String ACTION = "com.welvavex.mcs.gnssdirect.RECEIVER";

    /** How a client binds the service for one receiver: the serial number is the intent's data. */
    public static Intent bindIntent(String serialNumber) {
        return new Intent(ACTION).setPackage(PACKAGE).setData(Uri.fromParts("receiver", serialNumber, null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String serialNumber = intent.getData().getSchemeSpecificPart();
        return new IGNSSDirectService.Stub() {
            @Override
            public String getServerUri() {
                return ReceiverStandIn.forSerialNumber(serialNumber).uri();
            }
        };
    }
}
