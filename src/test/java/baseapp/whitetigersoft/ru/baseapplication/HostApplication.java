package baseapp.whitetigersoft.ru.baseapplication;

import baseapp.whitetigersoft.ru.baseapplication.BaseApplication.BaseApplication;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

import android.content.ComponentName;
import android.content.Intent;

import io.nlopez.smartlocation.location.utils.LocationState;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;

import stubplay.PlayBillingService;

/**
 * The host's part of starting the app under Robolectric: a device gives every app a native library
 * directory (Fresco's SoLoader reads it), a device with Google Play binds its billing service (here
 * the stand-in, fresh per test), and a fresh process has no App, EventBus or SmartLocation
 * LocationState left from the last test.
 */
public class HostApplication extends BaseApplication {

    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        // Created before the path is set, so the library loader finds an existing directory.
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        Intent play = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The billing bind gets a new service object for each test.
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(play,
                new ComponentName("com.android.vending", PlayBillingService.class.getName()),
                Robolectric.setupService(PlayBillingService.class).onBind(play));
        // No Google ad-id service here: refusing the bind keeps the Facebook SDK from waiting for it
        // forever on a shared AsyncTask thread at every app start.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The singletons are cleared before super.onCreate, so the app builds fresh ones for this
        // test rather than reusing the last test's.
        reset(App.class, "instance");
        reset(EventBus.class, "defaultInstance");
        reset(LocationState.class, "instance");
        super.onCreate();
    }

    /**
     * The field must be static; a wrong name throws right away instead of leaving old state
     * behind.
     */
    private static void reset(Class<?> c, String name) {
        try {
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
