/*
 * Keeps a chat WebSocket open using the current user's access token and reconnects after a fixed
 * delay whenever the socket closes or fails to connect. startConnect opens the socket, and each
 * text frame goes to parseString. parseString reads the JSON "type" field and either posts a
 * message event to EventBus or restarts the app at the splash screen. stop() disconnects and sets
 * the flag that both retry paths check before and after the wait, so a stopped instance stops
 * rescheduling.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.WebSocket;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventMessageDeleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocket {
    // The system property "app.ws.url" points the app at another chat server.
    private static final String WSURI = System.getProperty("app.ws.url", "ws://chat-server.example:8306/");
    /**
     * Delay in milliseconds before each reconnect attempt; the timers tick every 1000 ms, but
     * onTick does nothing.
     */
    private static final Integer COUNTDOWN_TIME = 5000;
    private WebSocketConnection webSocketConnection;
    // set once stop() is called; suppresses reconnecting
    private Boolean isStopped;


    public WebSocket() {
        webSocketConnection = new WebSocketConnection();
        isStopped = false;
    }

    public void startConnect() {
        // The token is appended straight after WSURI with no separator added here. A user with no
        // app user set makes this line throw a NullPointerException before any connect.
        String uri = WSURI + "accessToken=" + App.getInstance().getAppUser().getAccessToken();
        try {
            webSocketConnection.connect(uri, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    Log.d("WebSocket", "connection established ");
                }

                @Override
                public void onTextMessage(String payload) {
                    parseString(payload);
                }

                @Override
                public void onClose(int code, String reason) {
                    // Every close that is not caused by stop() schedules a new startConnect, so
                    // retries go on without limit, each with a fresh handler.
                    if (!isStopped) {
                        new CountDownTimer(COUNTDOWN_TIME, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Checked again because stop() may be called during the 5-second
                                // wait.
                                if (!isStopped) {
                                    startConnect();
                                }
                            }
                        }.start();
                    }
                }
            });
        } catch (WebSocketException e) {
            // A failed connect schedules the same delayed retry as a closed socket.
            if (!isStopped) {
                new CountDownTimer(COUNTDOWN_TIME, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (!isStopped) {
                            startConnect();
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Types other than the three handled ones are ignored. A payload that is not JSON, or has no
     * "type", throws a JSONException, which is printed and then dropped.
     */
    private void parseString(String payload) {
        try {
            final JSONObject jsonObject = new JSONObject(payload);

            String type = jsonObject.getString("type");

            switch (type) {
                case "messageCreated":
                    // The whole top-level object is handed to the parser as the message, not a
                    // nested field.
                    Message message_received = (Message) JsonParser.parseEntityFromJson(jsonObject, Message.class);
                    EventBus.getDefault().post(new EventNewMessage(message_received));
                    break;
                case "acceptedRegistration":
                    Context context = App.getInstance().getAppContext();
                    if (context != null) {
                        Intent intent = new Intent(context, SplashActivity.class);
                        // These flags clear the existing task so the splash screen starts alone.
                        // NEW_TASK is needed because the app context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case "messageDeleted":
                    Message message_deleted = (Message) JsonParser.parseEntityFromJson(jsonObject, Message.class);
                    EventBus.getDefault().post(new EventMessageDeleted(message_deleted));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag blocks both pending and future retry timers. A later startConnect call still
     * connects, because it does not reset or check the flag.
     */
    public void stop() {
        webSocketConnection.disconnect();
        isStopped = true;
    }
}
