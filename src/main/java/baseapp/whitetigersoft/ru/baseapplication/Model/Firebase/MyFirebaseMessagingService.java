/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications whose tap opens
 * SplashActivity. parseMessage picks the Intent extra from the first data key it finds, checked in
 * the order chat, post, shouldVerify, isUserBlocked, user; if none matches, the intent carries no
 * extra. Each create method builds the Intent and passes it to createNotification. That method
 * wraps the Intent in a PendingIntent and sets the app title, accent color, default sound and
 * auto-cancel. Every notification gets a random id, so new ones stack beside older ones instead of
 * replacing them.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        parseMessage(remoteMessage);


    }

    /**
     * The order of checks matters: a message with both "chat" and "post" keys is handled as a chat
     * only.
     */
    private void parseMessage(RemoteMessage remoteMessage){
        // A data-only message has no notification part, and its notification shows no text.
        String body = remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody();

        //notification for chat
        if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("chat")){
            // Only the "chat" value is taken from the map; the rest of the data is dropped.
            createChatNotification(body,remoteMessage.getData());
        }else
        if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("post")){
            createPostNotification(body,remoteMessage.getData());
        }else
            if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("shouldVerify") ){
            // The intent gets the fixed int 1 under "shouldVerify", not the value that arrived in
            // the data.
            createVerificationNotification(body);
            }else
                if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("isUserBlocked") ){
            // The incoming key is "isUserBlocked", but the extra the intent carries is named
            // "shouldBlock".
            createBlockedNotification(body);
        }
            else
                if(!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("user") ){
            createNewUserOnMapNotification(remoteMessage.getData(),body);
        }
                else{
            // Fallback for messages with none of the known keys: the app opens with no extra.
            final Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification pushNotification = createNotification(body,intent);
            // The id falls in 0 to 999999998; if two draws collide, the later notification
            // replaces the earlier one.
            notificationManager.notify(new Random().nextInt(999999999) /* ID of notification */, pushNotification);
        }
    }

    private void createChatNotification(String message, Map<String,String> data){
        final Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // The value is forwarded as an unparsed String under the same key it arrived with.
            intent.putExtra("chat",data.get("chat"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pushNotification = createNotification(message,intent);
        notificationManager.notify(new Random().nextInt(999999999) /* ID of notification */, pushNotification);
    }

    private void createPostNotification(String message, Map<String,String> data){
        final Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            intent.putExtra("post",data.get("post"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pushNotification = createNotification(message,intent);
        notificationManager.notify(new Random().nextInt(999999999) /* ID of notification */, pushNotification);
    }

    private void createVerificationNotification(String message){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

         intent.putExtra("shouldVerify",1);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pushNotification = createNotification(message,intent);
        notificationManager.notify(new Random().nextInt(999999999), pushNotification);
    }

    private void createBlockedNotification(String message){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("shouldBlock",1);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pushNotification = createNotification(message,intent);
        notificationManager.notify(new Random().nextInt(999999999), pushNotification);
    }

    private void createNewUserOnMapNotification(Map<String,String> data,String message){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // parseMessage calls this only when "user" is present, so on that path the check always
        // passes.
        if(data.containsKey("user")) {
            intent.putExtra("user", data.get("user"));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pushNotification = createNotification(message,intent);
        notificationManager.notify(new Random().nextInt(999999999), pushNotification);
    }

    private void createNewUserOnMapNotification(String message){
            final Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Marks the intent with newUser=1 rather than copying any user data.
                intent.putExtra("newUser",1);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification pushNotification = createNotification(message,intent);
            notificationManager.notify(new Random().nextInt(999999999) /* ID of notification */, pushNotification);
    }

    /**
     * Each notification draws its own request code, so it gets its own PendingIntent and tapping
     * an older one opens with its own extras.
     */
    private Notification createNotification(String message, Intent intent){
        // FLAG_UPDATE_CURRENT means that if a request code repeats for a matching intent, the
        // existing PendingIntent takes the newer extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // From Lollipop onward the status bar draws small icons as white silhouettes, so the white
        // logo is used there; older versions show the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.white_logo);

        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // The title is always the app name; for a data-only message the text is null and the
        // notification shows no body.
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent);

        return notificationBuilder.build();
    }

}
