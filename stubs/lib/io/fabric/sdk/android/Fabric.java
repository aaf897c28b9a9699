// Stand-in for the Fabric SDK's Fabric, which the registry does not serve (the crash-reporting service
// can't be had here): does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
