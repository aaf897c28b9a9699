package baseapp.whitetigersoft.ru.baseapplication;

import baseapp.whitetigersoft.ru.baseapplication.BaseApplication.BaseApplication;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The host's part of starting the app under Robolectric: a device gives every app a native library
 * directory (Fresco's SoLoader reads it), and a fresh process has no App or EventBus left from the
 * last test.
 */
public class HostApplication extends BaseApplication {

    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        reset(App.class, "instance");
        reset(EventBus.class, "defaultInstance");
        super.onCreate();
    }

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
