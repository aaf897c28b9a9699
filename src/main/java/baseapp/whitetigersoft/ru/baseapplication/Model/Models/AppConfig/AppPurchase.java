/*
 * Describes one in-app purchase as a title plus separate product ids for the App Store and Google
 * Play, all read through getters only.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig;

/**
 * Покупка в приложении
 */
public class AppPurchase {

    private String title;

    private String appStoreInAppId;

    private String googlePlayInAppId;

    public String getTitle() {
        return title;
    }

    public String getAppStoreInAppId() {
        return appStoreInAppId;
    }

    public String getGooglePlayInAppId() {
        return googlePlayInAppId;
    }
}
