package com.valbemex.edgelocation;

import com.valbemex.enums.GPSType;

/**
 * Where a location comes from: the kind of receiver and its description, which is the model name
 * that JS starts and stops it by.
 */
public class EdgeLocationSource {

    private GPSType gpsType;
    private String providerDesc;

    public void setGpsType(GPSType gpsType) {
        this.gpsType = gpsType;
    }

    public String getProviderDesc() {
        return providerDesc;
    }

    public void setProviderDesc(String providerDesc) {
        this.providerDesc = providerDesc;
    }
}
