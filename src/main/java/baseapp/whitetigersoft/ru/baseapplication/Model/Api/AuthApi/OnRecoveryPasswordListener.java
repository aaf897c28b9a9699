/*
 * Listener for password restore that adds a callback carrying the server's success flag.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class OnRecoveryPasswordListener extends BaseApiListener {
    public void onRecoveryPasswordSuccess(Boolean success) {}
}
