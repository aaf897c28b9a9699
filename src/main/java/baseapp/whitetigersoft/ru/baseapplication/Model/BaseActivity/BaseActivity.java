/*
 * Base activity that gives subclass screens a toolbar title view, a no-internet banner, fragment
 * swapping, back-press handling by fragments, and a logout path. onCreate builds the title view
 * and the banner. setContentView then places both into the layout's toolbar and coordinator.
 * onStart and onStop start and stop a 5-second network poll on a main-thread Handler, and the poll
 * toggles the banner. onResume sends the user back to SplashActivity when no app config is loaded,
 * and an invalid-token event on the bus leads to logout.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.TokenApi.OnPushTokenListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.InvalidAccessTokenEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.UnitConverter;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Utils;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    public boolean useCustomAnimation = true;
    private static final int GALLERY_RESULT_CODE = 102;
    private static final int CAMERA_RESULT_CODE = 101;
    private static final int NETWORK_UPDATE_TIME = 5000;
    /**
     * Resolved once when the class initializes, so it needs the App instance to exist by then and
     * keeps the strings of that moment.
     */
    private static final String[] CHOOSE_IMAGE_FROM_LIST = new String[]{
            App.getInstance().getString(R.string.string_load_from_gallery),
            App.getInstance().getString(R.string.string_take_photo)};
    private int onStartCount = 0;
    private LinearLayout linearLayoutNoInternetWrapper;
    private Toolbar toolbar;
    private CustomTextView titleView;
    private String currentPhotoPath;
    private File avatar;
    private Uri photoURI;
    /**
     * A no-argument Handler binds to the thread that constructs the activity, the main thread, so
     * the poll runs there and may change views.
     */
    private Handler handler = new Handler();
    /**
     * Set by startCheckNetwork and cleared by stopCheckNetwork; because run() reposts only while
     * this is true, a run already executing after onStop schedules no further check.
     */
    private boolean started = false;
    /**
     * Reschedules itself every NETWORK_UPDATE_TIME ms (5 s) while started is true; the no-internet
     * banner shows while there is no connection.
     */
    private Runnable runnableCheckNetwork = new Runnable() {
        @Override
        public void run() {
            boolean isConnected = Utils.hasInternetConnection((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
            // The banner exists from onCreate onward, before onStart starts the poll; if
            // setContentView could not attach it, this visibility change has no visible effect.
            linearLayoutNoInternetWrapper.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            if (started) {
                startCheckNetwork();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view must exist before setContentView adds it to the toolbar, so subclasses
        // have to call super.onCreate before setContentView.
        titleView = new CustomTextView(this);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        linearLayoutNoInternetWrapper = createLayoutNoInternet();
    }

    /**
     * Starts hidden; the network poll is the only code here that shows it.
     */
    private LinearLayout createLayoutNoInternet() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setVisibility(View.GONE);
        CustomTextView customTextView = new CustomTextView(this);
        customTextView.setText(R.string.no_internet_connection);
        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearLayout.addView(customTextView);
        return linearLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing app config sends any other screen back to Splash; SplashActivity is left out
        // so it does not relaunch itself on every resume.
        if (App.getInstance().getAppConfig() == null && getClass()!=SplashActivity.class) {
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole existing task, so Back cannot return to
            // this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Expects a Toolbar with id toolbar whose parent is an AppBarLayout inside a
        // CoordinatorLayout. Any other layout throws here (a null or a failed cast), and the catch
        // leaves the screen without a custom title and without the banner in its view tree.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.addView(titleView);
            AppBarLayout appBarLayout = (AppBarLayout) toolbar.getParent();
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) appBarLayout.getParent();
            int index = coordinatorLayout.indexOfChild(appBarLayout);
            // The banner is 40 dp tall, uses the scrolling-view behavior so the coordinator lays
            // it out below the app bar, and is inserted directly after the app bar.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, UnitConverter.dpToPx(this, 40));
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            linearLayoutNoInternetWrapper.setLayoutParams(layoutParams);
            coordinatorLayout.addView(linearLayoutNoInternetWrapper, index + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams layoutParamsInternet = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParamsInternet.gravity = Gravity.CENTER;
        linearLayoutNoInternetWrapper.bringToFront();
    }


    @Override
    public void onBackPressed() {
        // Fragments are asked in the manager's order, and the first BaseFragment that returns true
        // consumes the press; if none does, or the manager gives no list, the default back
        // handling runs.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            super.onBackPressed();
            return;
        }
        boolean handled = false;
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                handled = ((BaseFragment) f).onBackPressed();
                if (handled) break;
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // The activity's own title is blanked so only the custom title view shows. A null or empty
        // title hides that view. If using titleView throws, for example before onCreate has built
        // it, the plain activity title is set instead.
        try {
            super.setTitle("");
            if (title != null && title.length() > 0) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            super.setTitle(title);
        }

    }

    public void setTitle(CharSequence title, int color) {
        // The color is applied first so the new text appears in it.
        titleView.setTextColor(color);
        setTitle(title);
    }

    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus() returns null and the resulting exception is
            // swallowed, so the call then does nothing.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }


    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Replaces whatever is in R.id.fragment_wrapper. With addToBackStack, Back reverses the
     * replace instead of leaving the activity. commit() applies the change later and throws if
     * called after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_wrapper, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }


    private void stopCheckNetwork() {
        started = false;
        // Removing pending callbacks ends the chain; clearing started also stops a run already in
        // progress from reposting.
        handler.removeCallbacks(runnableCheckNetwork);
    }

    private void startCheckNetwork() {
        started = true;
        // The first check comes 5 s after the call, not at once, so the banner keeps its previous
        // state until then.
        handler.postDelayed(runnableCheckNetwork, NETWORK_UPDATE_TIME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCheckNetwork();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCheckNetwork();
    }

    public void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Forgets the session here and on the server, then starts again at Splash; a message, such as
     * the expired-session one, is shown on the way.
     */
    public void logout(String message) {
        // The token removal is started before the local logout() below, and its outcome is
        // discarded through a listener with no overrides.
        App.getInstance().getApi().getTokenApi().deleteToken(App.getInstance().getAppUser().getPushToken(), new OnPushTokenListener());
        // Unsubscribing from the common topic stops topic messages from reaching this device after
        // sign-out.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.commonTopic));
        App.getInstance().getAppUser().logout();
        if (message != null) {
            showToast(message);
        }
        Intent intent = new Intent(this, SplashActivity.class);
        // Same flags as in onResume: the old task is cleared, so Back cannot reach the signed-out
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * An expired session, for the activities that register on the event bus. Only the first refused
     * reply ends it: the later ones, the push token's removal among them, come back once no token
     * is stored (isAuthNeeded() is true then).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InvalidAccessTokenEvent event) {
        if (!App.getInstance().getAppUser().isAuthNeeded()) {
            logout(event.message);
        }
    }

}
