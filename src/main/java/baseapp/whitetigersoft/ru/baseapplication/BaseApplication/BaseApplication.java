/*
 * Sets up the process-wide application: multidex support first, then crash reporting, image
 * loading, analytics and social SDKs, and finally the shared App instance.
 */
package baseapp.whitetigersoft.ru.baseapplication.BaseApplication;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.sdk.VKSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext; a RuntimeException here is printed and startup
            // continues.
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Fresco.initialize(this);
        prepareYandexMetrica();
        VKSdk.initialize(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Created last, after every SDK above has been initialised.
        App.createInstance(this);
    }

    private void prepareYandexMetrica() {
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY")
                .build();
        YandexMetrica.activate(getApplicationContext(), config);
        // Lets the metrics library track activity lifecycle events on its own.
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
