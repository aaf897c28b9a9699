/*
 * Checks how the API layer handles replies, using the profile load as the call under test. An
 * expired token posts InvalidAccessTokenEvent and calls no listener method. A refused connection
 * calls onFailure and posts ConnectionLostEvent. An HTML 502 page calls onFailure. The Events
 * subscriber records what reaches the default EventBus, and results records listener callbacks, so
 * each test can check both channels.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ConnectionLostEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.InvalidAccessTokenEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BaseApi's envelope and error branches, seen through PrivateApi's profile call. */
@RunWith(RobolectricTestRunner.class)
public class PrivateApiTest {
    /**
     * Subscriber on the default EventBus. It stores the message for an invalid token but the whole
     * event for a lost connection, so tests can tell the two apart by type.
     */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(InvalidAccessTokenEvent event) {
            posted.add(event.message);
        }

        @Subscribe
        public void on(ConnectionLostEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    /**
     * Gets a User when the profile loads, or the failure message String otherwise, in the order
     * the callbacks arrive.
     */
    private final List<Object> results = new ArrayList<>();
    private final OnProfileListener listener = new OnProfileListener() {
        @Override
        public void onProfileLoad(User user) {
            results.add(user);
        }

        @Override
        public void onFailure(String message) {
            results.add(message);
        }
    };

    @Before
    public void setUp() {
        // The first call starts the shared server and sets the app.api.url and app.ws.url system
        // properties. It runs before each test so those properties are in place before any call.
        AppHost.server();
        EventBus.getDefault().register(events);
    }

    @Test
    public void rejectedTokenPostsExpiredSessionInsteadOfCallback() throws InterruptedException {
        // Signs the phone in through the server, gives the token to the app user, and then has the
        // server expire that token.
        App.getInstance().getAppUser().setAccessToken(AppHost.signIn("79990000402"));
        AppHost.server().expireToken("79990000402");
        App.getInstance().getApi().getProfileApi().loadProfile(listener);
        AppHost.waitFor(() -> !events.posted.isEmpty());
        // After the event arrives, the test sleeps and idles once more so that any late listener
        // callback can land. Without this, the empty-results assertion could pass only because a
        // callback had not arrived yet.
        Thread.sleep(300);
        AppHost.idle();
        assertEquals(App.getInstance().getString(R.string.string_expired_session), events.posted.get(0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void refusedConnectionPostsConnectionLostAndFails() {
        // The URL is saved here and restored in finally, because the server is static and later
        // tests in the same JVM read this property.
        String url = System.getProperty("app.api.url");
        // The test expects nothing to be listening on loopback port 1, so the connection is
        // refused.
        System.setProperty("app.api.url", "http://127.0.0.1:1/api/");
        try {
            App.getInstance().getApi().getProfileApi().loadProfile(listener);
            AppHost.waitFor(() -> !results.isEmpty());
        } finally {
            System.setProperty("app.api.url", url);
        }
        // A String result means onFailure was called rather than onProfileLoad.
        assertTrue(results.get(0) instanceof String);
        assertTrue(events.posted.get(0) instanceof ConnectionLostEvent);
    }

    @Test
    public void errorPageInsteadOfJsonFails() throws IOException {
        // Port 0 takes a free port. The handler answers every path with status 502 and an HTML
        // body, so the reply is not JSON.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        String url = System.getProperty("app.api.url");
        System.setProperty("app.api.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/");
        try {
            App.getInstance().getApi().getProfileApi().loadProfile(listener);
            AppHost.waitFor(() -> !results.isEmpty());
        } finally {
            System.setProperty("app.api.url", url);
            gateway.stop(0);
        }
        assertTrue(results.get(0) instanceof String);
    }
}
