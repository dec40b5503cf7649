/*
 * Stand-in for Fabric (Fabric and Crashlytics are not served). A plain stand-in: Fabric.with starts the kits of the
 * built instance once, in order; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) kit.onStart();
        }
        return singleton;
    }

    public static final class Builder {
        private final List<Kit> kits = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        /**
         * Ignored, where Fabric turns on debug logging.
         */
        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
