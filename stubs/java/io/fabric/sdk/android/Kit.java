/*
 * Stand-in of the Crashlytics / Fabric crash reporting service (see README): it reports nothing,
 * it only prints what the app sets up.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
