/*
 * Listener for logins that adds a callback receiving the access token from the reply.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class onAuthListener extends BaseApiListener {
    public void onAuthSuccess(String accessToken) {}
}
