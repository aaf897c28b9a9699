package baseapp.whitetigersoft.ru.baseapplication.Model.Firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    /**
     * Called when Firebase issues a new registration token. The token is fetched but not stored or
     * sent anywhere.
     */
    @Override
    public void onTokenRefresh() {

        //Getting registration token
        FirebaseInstanceId.getInstance().getToken();

        //The token itself is not written to logcat
        Log.d(TAG, "Refreshed token received");
    }

    /**
     * Has an empty body and is not called from this class.
     */
    private void sendRegistrationToServer(String token) {
    }
}
