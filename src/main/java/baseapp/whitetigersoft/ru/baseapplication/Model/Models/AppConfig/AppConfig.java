/*
 * Holds app-wide configuration: preference settings, the list of premium in-app purchases and user
 * profile limits. The limit getters read UserProfileConfig and fall back to fixed defaults when it
 * or one of its values is absent.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferencesConfig;

import java.util.List;

public class AppConfig extends BaseModel {
    private MyPreferencesConfig profileConfig;
    private List<AppPurchase> premiumInAppPurchases;
    private UserProfileConfig userProfile;

    /**
     * Backed by the field profileConfig, not a field named after the getter.
     */
    public MyPreferencesConfig getMyPreferencesConfig() {
        return profileConfig;
    }

    public void setMyPreferencesConfig(MyPreferencesConfig profileConfig) {
        this.profileConfig = profileConfig;
    }

    public List<AppPurchase> getPremiumInAppPurchases() {
        return premiumInAppPurchases;
    }

    public void setPremiumInAppPurchases(List<AppPurchase> premiumInAppPurchases) {
        this.premiumInAppPurchases = premiumInAppPurchases;
    }

    public UserProfileConfig getUserProfile() {
        return userProfile;
    }

    /**
     * Gives 10 when userProfile is null or its maxPhotoCount is null; otherwise the configured
     * count, so a count of 6 gives 6.
     */
    public int getMaxPhotos() {
        return userProfile != null && userProfile.getMaxPhotoCount() != null ? userProfile.getMaxPhotoCount() : 10;
    }

    /**
     * Same fallback pattern as getMaxPhotos, with a default of 20.
     */
    public int getMaxNameLength() {
        return userProfile != null && userProfile.getMaxNameLength() != null ? userProfile.getMaxNameLength() : 20;
    }

}
