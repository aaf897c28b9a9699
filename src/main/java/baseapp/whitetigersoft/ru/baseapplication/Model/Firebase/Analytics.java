/*
 * Wraps FirebaseAnalytics in a process-wide singleton and defines the event names the app logs,
 * grouped into screen transitions, button taps and user-data names. createInstance must run with a
 * Context before getInstance is used, because getInstance returns null until then; each later
 * createInstance call replaces the instance. Both logByEvent overloads pass the event name, plus
 * an optional Bundle of parameters, straight to Firebase.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * This class uses for logging events
 */

public class Analytics {

    // Screens
    public static final String ACTION_GO_TO_MAP_SCREEN = "go_to_map_screen";
    public static final String ACTION_GO_TO_CHAT_LIST_SCREEN ="go_to_chat_list_screen";
    /**
     * The logged value spells "favorite" although the constant name says FAVOURITE; reports and
     * queries see the value, not the constant name.
     */
    public static final String ACTION_GO_TO_FAVOURITE_CHAT_LIST_SCREEN = "go_to_favorite_chat_list_screen";
    public static final String ACTION_GO_TO_AUTH_SCREEN = "go_to_auth_screen";
    public static final String ACTION_GO_TO_REGISTRATION_SCREEN = "go_to_registration_screen";
    public static final String ACTION_GO_TO_MY_PROFILE_SCREEN = "go_to_my_profile_screen";
    public static final String ACTION_GO_TO_MY_PREFERENCES_SCREEN = "go_to_my_preferences_screen";
    public static final String ACTION_GO_TO_SETTINGS_SCREEN = "go_to_settings_screen";
    public static final String ACTION_GO_TO_SEARCH_USERS_SCREEN = "go_to_search_users_screen";
    public static final String ACTION_GO_TO_PROFILE_SCREEN = "go_to_profile_screen";
    public static final String ACTION_GO_TO_CHAT_SCREEN = "go_to_chat_screen";
    public static final String ACTION_GO_TO_PROFILE_EDITING_SCREEN = "go_to_profile_editing_screen";

    /**
     * Event names for button taps, logged through logByEvent like the screen events.
     */
    public static final String BUTTON_AUTHORIZED_TOUCHED = "button_authorized_touched";
    public static final String BUTTON_EXIT_TOUCHED = "button_exit_touched";
    public static final String BUTTON_SETTINGS_TOUCHED = "button_settings_touched";
    public static final String BUTTON_VERIFICATION_TOUCHED = "button_verification_touched";
    public static final String BUTTON_CONTINUE_VERIFICATION_TOUCHED = "button_continue_verification_touched";
    public static final String BUTTON_EXTENDED_PROFILE_TOUCHED = "button_extended_profile_touched";
    public static final String BUTTON_REGISTRATION_TOUCHED = "button_registration_touched";
    public static final String BUTTON_BUY_PREMIUM_TOUCHED = "button_buy_premium_touched";
    public static final String BUTTON_LIKE_TOUCHED = "button_like_touched";
    public static final String BUTTON_DISLIKE_TOUCHED = "button_dislike_touched";
    public static final String BUTTON_SAVE_MY_PREFERENCES_TOUCHED = "button_save_my_preferences_touched";
    public static final String BUTTON_LOGIN_TOUCHED = "button_login_touched";
    public static final String BUTTON_CONTEXT_MENU_TOUCHED = "button_context_menu_touched";

    /**
     * Names for user attributes; this class offers only logByEvent, so they reach Firebase only as
     * event names or Bundle keys that callers choose.
     */
    public static final String USER_DATA_GENDER = "user_data_gender";
    public static final String USER_DATA_SUBSCRIPTION = "user_data_subscription";
    public static final String USER_DATA_COUNTRY = "user_data_country";
    public static final String USER_DATA_CITY = "user_data_city";
    public static final String USER_DATA_AGE = "user_data_age";


    /**
     * Shared by every caller; it stays null until createInstance runs.
     */
    private static Analytics instance;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Private, so createInstance is the only way an instance gets built.
     */
    private Analytics(Context ctx){
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }

    public static void createInstance(Context ctx){
        instance = new Analytics(ctx);
    }

    /**
     * Returns null before createInstance, and calling logByEvent on that result throws
     * NullPointerException.
     */
    public static Analytics getInstance(){
        return instance;
    }

    /**
     * Passes a null Bundle, so the event is logged with no parameters.
     */
    public void logByEvent(String event){
        this.firebaseAnalytics.logEvent(event,null);
    }

    public void logByEvent(String event, Bundle bundle){
        this.firebaseAnalytics.logEvent(event,bundle);
    }


}
