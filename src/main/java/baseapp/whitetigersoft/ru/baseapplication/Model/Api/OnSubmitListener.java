/*
 * Subclass of BaseApiListener that adds no members of its own.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class OnSubmitListener extends BaseApiListener {}
