package baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity;

/**
 * Called with the search text once typing has paused.
 */
public interface OnMakeRequestListener {
    /**
     * query is the last value set on the timer and may be null.
     */
    void onRequestUpdate(String query);
}
