/*
 * Stand-in of the Crashlytics / Fabric crash reporting service (see README): it reports nothing,
 * it only prints what the app sets up.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void setUserIdentifier(String identifier) {
        System.out.println("crashlytics user " + identifier);
    }

    @Override
    public String toString() {
        return "Crashlytics (" + core + ")";
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
