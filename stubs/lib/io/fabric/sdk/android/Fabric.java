// Stand-in for the Fabric SDK's Fabric, which the registry does not serve (the crash-reporting service
// can't be had here): records that it was started and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
