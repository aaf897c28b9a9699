/*
 * Listener with an empty taskCompleted hook; subclasses override it to receive a response object.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class OnAsyncTaskCompleted extends BaseApiListener{
    /**
     * Does nothing by default, so calling it on a plain instance has no effect.
     */
    public void taskCompleted(Object response) {

    }
}
