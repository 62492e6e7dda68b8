// IGNSSDirectService.aidl
package com.welvavex.mcs.gnssdirect;

/** The Welvavex GNSSDirect service: names the server that streams its receiver's data. */
interface IGNSSDirectService {
    String getServerUri();
}
