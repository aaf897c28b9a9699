/*
 * Represents the signed-in user: the access and push tokens live in shared preferences under fixed
 * keys, while the User, country and city are held in memory only. isAuthNeeded decides from the
 * stored access token, getUser sends the app back to the splash screen when no user is loaded, and
 * logout clears both tokens and the user and signs out of a social SDK.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.content.Context;
import android.content.Intent;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Utils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.vk.sdk.VKSdk;

public class AppUser {

    private User user;
    private Country country;
    private City city;
    private Context context;
    private Boolean isLoaded = false;

    public AppUser(Context context){
        this.context = context;
    }

    public String getAccessToken(){
        return Utils.getStringFromSharedPreferences("accessToken", context);
    }

    public void setAccessToken(String token){
        Utils.setStringToSharedPreferences("accessToken", token, context);
    }

    public String getPushToken(){
        return Utils.getStringFromSharedPreferences("pushToken", context);
    }

    public void setPushToken(String token){
        Utils.setStringToSharedPreferences("pushToken", token, context);
    }

    /**
     * When no user is set, starts SplashActivity as a fresh task with the back stack cleared, yet
     * still returns null to this caller.
     */
    public User getUser() {
        if(user == null && context != null){
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * An empty stored access token means the user must sign in again; logout writes exactly that
     * value.
     */
    public Boolean isAuthNeeded(){
        return getAccessToken().isEmpty();
    }

    public Boolean isUserLoaded(){
        return user != null;
    }

    public void logout(){
        setAccessToken("");
        setPushToken("");
        setUser(null);
        // Facebook is checked first, so at most one of the two SDK sign-outs runs.
        Boolean isFacebookAuth = AccessToken.getCurrentAccessToken() != null;
        if(isFacebookAuth){
            LoginManager.getInstance().logOut();
        } else if(VKSdk.isLoggedIn()){
            VKSdk.logout();
        }
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
