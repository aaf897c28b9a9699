/*
 * Base class for the callbacks of UserSettingsApi: each hook is an empty no-op for one kind of
 * loaded result (user settings, app config or preferences), so callers override only the ones
 * their request delivers.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserSettings;

public class SettingsApiListener extends BaseApiListener {
    public void onSettingsLoaded(UserSettings settings) {}
    public void onAppConfigLoaded(AppConfig appConfig) {}
    public void onPreferencesLoaded(MyPreferences preferences) {}
}
