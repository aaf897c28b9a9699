/*
 * Callback base with empty defaults: override only range edits, spinner picks or the save tap as
 * needed.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.Range;

public class OnPreferencesChangedListener {
    public void onRangeChanged(Range range){}

    public void onPreferenceChanged(Object object){}

    public void savePreferences(){}
}
