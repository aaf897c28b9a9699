/*
 * Groups one client for each server area (auth, profile, tokens, payments, search, chat,
 * registration, user settings, verification) behind a single object. The constructor builds every
 * client once, and each getter then returns that same instance on every call. Callers reach a
 * client through its getter rather than creating their own.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi.AuthApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.PaymentApi.PaymentApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.ProfileApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.RegistrationApi.RegistrationApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.SearchApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.UserSettingsApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.TokenApi.TokenApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.VerificationApi.VerificationApi;

public class API {

    private AuthApi authApi;
    private ProfileApi profileApi;
    private TokenApi tokenApi;
    private PaymentApi paymentApi;
    private SearchApi searchApi;
    private ChatApi chatApi;
    private RegistrationApi registrationApi;
    private UserSettingsApi userSettingsApi;
    private VerificationApi verificationApi;

    /**
     * Builds each client eagerly, so constructing API also constructs all nine clients.
     */
    public API() {
        authApi = new AuthApi();
        profileApi = new ProfileApi();
        tokenApi = new TokenApi();
        paymentApi = new PaymentApi();
        searchApi = new SearchApi();
        chatApi = new ChatApi();
        registrationApi = new RegistrationApi();
        userSettingsApi = new UserSettingsApi();
        verificationApi = new VerificationApi();
    }

    public AuthApi getAuthApi() {
        return authApi;
    }

    public ProfileApi getProfileApi() {
        return profileApi;
    }

    public TokenApi getTokenApi() {
        return tokenApi;
    }

    public ChatApi getChatApi() {
        return chatApi;
    }

    public SearchApi getSearchApi() {
        return searchApi;
    }

    public RegistrationApi getRegistrationApi() {
        return registrationApi;
    }

    public UserSettingsApi getUserSettingsApi() { return userSettingsApi; }

    public PaymentApi getPaymentApi() {
        return paymentApi;
    }

    public VerificationApi getVerificationApi() { return verificationApi; }
}
