/*
 * Photo callbacks as no-ops on top of BaseApiListener, so callers override only the ones they
 * need.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.RegistrationApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;

public class RegistrationApiListener extends BaseApiListener {

    public void onPhotoFileLoaded(CustomFile customFile) {
    }

    public void onAllPhotosLoaded() {
    }
}
