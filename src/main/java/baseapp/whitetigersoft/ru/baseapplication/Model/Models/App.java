/*
 * Keeps one process-wide object that owns the API client, the signed-in AppUser, the application
 * context, the app config and the purchase helper. createInstance must run before getInstance,
 * which returns null until then; later createInstance calls are ignored once an instance exists.
 * The purchase helper exists only after setAppConfig has been called.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.content.Context;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.API;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase.PurchaseHelper;

public class App {

    private AppUser appUser;
    private API api;
    private Context context;
    private AppConfig appConfig;
    private static App instance;
    PurchaseHelper purchaseHelper;

    /**
     * Also sets up the Analytics instance with the same context, so analytics are ready as soon as
     * App exists.
     */
    private App(Context context){
        this.context = context;
        api = new API();
        appUser = new AppUser(context);
        Analytics.createInstance(context);
    }

    public static App getInstance(){
        synchronized (App.class){
            return instance;
        }
    }

    public static void createInstance(Context context){
        if (instance == null){
            synchronized (App.class){
                instance = new App(context);
            }
        }
    }

    public AppUser getAppUser() {
        return appUser;
    }

    public API getApi() {
        return api;
    }

    public Context getAppContext() {
        return context;
    }

    public String getString(int id) { return  context.getString(id); }

    public int getColor(int id){
        return  context.getResources().getColor(id);
    }

    /**
     * Each call creates a new PurchaseHelper, replacing any earlier one, so getPurchaseHelper
     * returns null until the first call.
     */
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        purchaseHelper = new PurchaseHelper(context);
    }

    public PurchaseHelper getPurchaseHelper(){
        return purchaseHelper;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
