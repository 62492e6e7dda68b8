package com.valbemex.edgelocation;

/**
 * Satellite details of a fix. The providers keep one but read nothing from it yet.
 */
public class EdgeLocationSatelliteInfo {
}
