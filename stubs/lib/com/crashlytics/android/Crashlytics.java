// Stand-in for Crashlytics, which the registry does not serve (the crash-reporting service can't be had
// here): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
