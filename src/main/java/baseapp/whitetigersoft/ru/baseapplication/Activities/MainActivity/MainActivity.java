package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.WebSocket.WebSocket;
import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * The signed-in app: screens are shown in its fragment_wrapper.
 */
public class MainActivity extends BaseActivity {

    private WebSocket webSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Live chat events for the signed-in user, while this activity lives.
        webSocket = new WebSocket();
        webSocket.startConnect();
    }

    @Override
    protected void onDestroy() {
        webSocket.stop();
        super.onDestroy();
    }
}
