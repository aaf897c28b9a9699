package baseapp.whitetigersoft.ru.baseapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Runs the app the way a device would: starts the stand-in server once, points the app at it,
 * launches activities from their intents and follows the ones they start.
 */
public final class AppHost {
    /** A 1x1 PNG image, for photos the tests pick or upload. */
    public static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /**
     * Created once per JVM and kept for every test that follows.
     */
    private static StubServer server;

    private AppHost() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0, 0);
            // The app reads its server addresses from these properties, so they must be set before
            // any activity starts.
            System.setProperty("app.api.url", server.apiUrl());
            System.setProperty("app.ws.url", server.wsUrl());
        }
        return server;
    }

    public static Activity launch() {
        server();
        // Drains every recorded start; the empty loop body is intended.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // starts recorded before this launch belong to the app's last run
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; one without a component fails here.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity the given one started last, started in turn; null when it started none. */
    public static Activity follow(Activity from) {
        // Only the first start returned is launched; the drain below keeps later calls from seeing
        // the rest.
        Intent last = Shadows.shadowOf(from).getNextStartedActivity();
        while (Shadows.shadowOf(from).getNextStartedActivity() != null) {
            // older ones are dropped
        }
        return last == null ? null : start(last);
    }

    /** Lets the main looper run (server replies arrive through it) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Deadline of 20 s, counted in nanoseconds.
        long end = System.nanoTime() + 20_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                // The sleep gives network threads time to post their replies to the looper.
                Thread.sleep(20);
            }
            // One more pass runs the callbacks queued along with the reply that made the condition
            // true.
            ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            // The timeout AssertionError is an Error, not an Exception, so it is thrown unchanged;
            // checked exceptions are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs only tasks already due; delayed tasks need idleFor, as the long press in the drag
        // helper does.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews (buttons and fields included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Clicks the visible view showing the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
        idle();
    }

    /** The item view of the list that shows the text, scrolled into view; null when none shows it. */
    public static View row(android.support.v7.widget.RecyclerView list, String text) {
        // Positions that are not laid out have no holder until the list scrolls to them and the
        // looper runs.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                idle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            // The holder can still be null after scrolling; that position is then skipped.
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Clicks the item of the list that shows the text (the item takes the click, not its text). */
    public static void clickItem(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // The row is clicked rather than the matching TextView, because the row holds the
                // click listener.
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(list));
    }

    private static View find(View view, String text) {
        // INVISIBLE and GONE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Calls the stand-in server as a client would (form POST); returns "data", fails on an error reply. */
    public static JsonObject api(String path, String token, String... keyValues) {
        // The token always goes first; null sends an empty value.
        StringBuilder body = new StringBuilder("accessToken=" + (token == null ? "" : token));
        try {
            // keyValues must come in key, value pairs; an odd count throws. Only values are
            // URL-encoded, so keys like fileIds[0] go through as written.
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a small image as the user and returns its file id. */
    public static int upload(String token) {
        // The boundary must not occur inside the body; a nanoTime-based one does not occur in the
        // image bytes.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"accessToken\"\r\n\r\n" + token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(PNG);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return send("project/file/upload-file", "multipart/form-data; boundary=" + boundary, out.toByteArray())
                    .getAsJsonObject("file").get("fileId").getAsInt();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject send(String path, String type, byte[] body) throws java.io.IOException {
        // Turning on output makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server().apiUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        // For error statuses getInputStream throws an IOException, which the callers turn into an
        // IllegalStateException.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            // A reply with meta.success false fails with the whole reply as its message.
            if (!reply.getAsJsonObject("meta").get("success").getAsBoolean()) {
                throw new IllegalStateException(reply.toString());
            }
            return reply.getAsJsonObject("data");
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Signs the phone in through the stand-in server (a new phone makes a new user); returns the token. */
    public static String signIn(String phone) {
        // The code must be requested first; smsCode reads the one the server issued for this
        // phone.
        api("common/auth/send-sms", null, "phone", phone);
        return api("common/auth/login-by-phone", null, "phone", phone, "code", server().smsCode(phone))
                .get("accessToken").getAsString();
    }

    /** A registered, moderated user with a filled profile (gender 1 man, 2 woman); returns the token. */
    public static String registeredUser(String phone, String name, int gender) {
        String token = signIn(phone);
        // The same uploaded photo is the gallery in both profile calls, so it stays the avatar.
        int photo = upload(token);
        api("common/user/register-profile", token, "name", name, "gender", String.valueOf(gender), "age", "25",
                "countryId", "1", "cityId", "1", "fileIds[0]", String.valueOf(photo));
        api("common/user/change-profile", token, "frontPhotoFileId", String.valueOf(upload(token)),
                "backPhotoFileId", String.valueOf(upload(token)), "fileIds[0]", String.valueOf(photo));
        // Without moderation the user does not count as registered and moderated.
        server().moderate(phone);
        return token;
    }

    /** Stores the token as a signed-in app would have it, then launches the app. */
    public static Activity launchAs(String token) {
        // Makes sure the application exists, and its onCreate has reset App, before the token is
        // stored; the reset would otherwise wipe it.
        RuntimeEnvironment.getApplication();
        baseapp.whitetigersoft.ru.baseapplication.Model.Models.App.getInstance().getAppUser().setAccessToken(token);
        return launch();
    }

    /** Launches the app as the user and follows Splash to the activity it routes them to. */
    public static Activity signedIn(String token) {
        final Activity splash = launchAs(token);
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Launches the app as the user and opens the settings screen. */
    public static MainActivity openSettings(String token) {
        return showSettings((MainActivity) signedIn(token));
    }

    /** Shows the settings screen in the main activity and lets it load. */
    public static MainActivity showSettings(final MainActivity main) {
        main.loadFragment(new SettingsFragment(), false);
        idle();
        // Settings counts as loaded once its search spinner has an adapter.
        waitFor(() -> ((android.widget.Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        return main;
    }

    /** Taps the field that opens the country or city list, and chooses the item there. */
    public static void choose(Activity host, int field, String item) {
        host.findViewById(field).performClick();
        // The field starts the chooser for a result; the test starts it itself and passes its
        // result back the way the system would.
        Intent request = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        final Activity chooser = start(request);
        final android.support.v7.widget.RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // The list fills from a server reply; the extra idle lets it lay out its rows before one
        // is clicked.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        clickItem(list, item);
        Shadows.shadowOf(host).receiveResult(request, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
    }

    /** The user's id on the stand-in server. */
    public static int userId(String token) {
        return api("common/user/profile", token).getAsJsonObject("user").get("userId").getAsInt();
    }

    /** Replaces the user's gallery with n uploaded photos; the first is the avatar. */
    public static void photos(String token, int n) {
        // Two slots per photo: n = 3 gives fileIds[0], fileIds[1] and fileIds[2], each with a new
        // upload.
        String[] keyValues = new String[2 * n];
        for (int i = 0; i < n; i++) {
            keyValues[2 * i] = "fileIds[" + i + "]";
            keyValues[2 * i + 1] = String.valueOf(upload(token));
        }
        api("common/user/change-profile", token, keyValues);
    }

    /** Shares the user's location as the app does; the reply's data is an array, which api() does not return. */
    public static void locate(String token, double latitude, double longitude) {
        try {
            api("project/user-gps-position/update", token, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
        } catch (ClassCastException arrayReply) {
            // stored; only the array can't be read as an object
        }
    }

    /** Grants the location permissions, as the user would at the system prompt. */
    public static void allowLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Puts the pictures into the device's gallery and lets the app read it. */
    public static void pictures(String... names) {
        // Without this permission the app cannot read the pictures written below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(PNG);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers the photo dialog with the gallery, ticks the pictures in the selector and hands its result back. */
    public static void pickFromGallery(Activity host, String... names) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        Intent request = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        Activity selector = start(request);
        idle();
        // Tiles are found by each name's index in the sorted listing; a missing name gives -1, no
        // holder and a NullPointerException.
        List<String> all = new ArrayList<>(java.util.Arrays.asList(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()));
        java.util.Collections.sort(all);
        android.support.v7.widget.RecyclerView grid = selector.findViewById(R.id.recycler_view_images);
        for (String name : names) {
            // Each picked tile must already be laid out in the grid.
            grid.findViewHolderForAdapterPosition(all.indexOf(name)).itemView.performClick();
            idle();
        }
        selector.findViewById(R.id.button_select_images).performClick();
        Shadows.shadowOf(host).receiveResult(request, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());
        idle();
    }

    /** Gives the device a GPS fix at the place. */
    public static void fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Dislikes, as the user, everyone the feed offers but the kept users (server state is shared by all tests). */
    public static void feedOnly(String token, Integer... keep) {
        List<Integer> kept = java.util.Arrays.asList(keep);
        // Stops only once a whole feed reply holds no user outside keep; a feed that keeps
        // returning disliked users never ends.
        for (boolean more = true; more; ) {
            more = false;
            for (com.google.gson.JsonElement u : api("project/user-feed/feed", token).getAsJsonArray("users")) {
                int id = u.getAsJsonObject().get("userId").getAsInt();
                if (!kept.contains(id)) {
                    api("project/user-like/dislike", token, "anotherUserId", String.valueOf(id));
                    more = true;
                }
            }
        }
    }

    /** Both users like each other, which makes their chat; returns its id. */
    public static int chat(String token, String otherToken) {
        api("project/user-like/like", token, "anotherUserId", String.valueOf(userId(otherToken)));
        // The second like completes the match, so its reply is the one that carries the chat.
        return api("project/user-like/like", otherToken, "anotherUserId", String.valueOf(userId(token)))
                .getAsJsonObject("chat").get("chatId").getAsInt();
    }
}
