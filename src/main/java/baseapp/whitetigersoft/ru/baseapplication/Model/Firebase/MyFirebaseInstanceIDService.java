package baseapp.whitetigersoft.ru.baseapplication.Model.Firebase;

import android.util.Log;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.TokenApi.OnPushTokenListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    /**
     * Called when Firebase issues a new registration token; a signed-in user's server gets it.
     */
    @Override
    public void onTokenRefresh() {

        //Getting registration token
        sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());

        //The token itself is not written to logcat
        Log.d(TAG, "Refreshed token received");
    }

    /**
     * Stores the token and sends it to the server, only while a user is signed in.
     */
    public static void sendRegistrationToServer(String token) {
        if (App.getInstance().getAppUser().isAuthNeeded()) {
            return;
        }
        App.getInstance().getAppUser().setPushToken(token);
        App.getInstance().getApi().getTokenApi().pushToken(token, new OnPushTokenListener());
    }
}
