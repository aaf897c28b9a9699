/*
 * Callback type for push-token requests; adds nothing to BaseApiListener.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.TokenApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class OnPushTokenListener extends BaseApiListener {}
