// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the push service can't be had here):
// a message given to the service as an intent (string extras are the data, extra "body" the
// notification body, absent for a data-only message) reaches onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String BODY = "body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !BODY.equals(key)) {
                    data.put(key, (String) value);
                }
            }
            // Called on the main thread here; FCM calls it on a background thread.
            onMessageReceived(new RemoteMessage(data, extras.getString(BODY)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
