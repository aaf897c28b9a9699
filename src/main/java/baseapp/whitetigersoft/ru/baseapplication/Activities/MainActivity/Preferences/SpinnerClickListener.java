/*
 * Callback base with an empty default for reacting to a clicked spinner item.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

public class SpinnerClickListener {
    public void onItemClicked(Object object){}
}
