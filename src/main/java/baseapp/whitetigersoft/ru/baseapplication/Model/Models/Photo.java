package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;

/**
 * A photo in the registration photo strip, holding its file.
 */
public class Photo {

    /**
     * null until set; RegistrationForm calls getPhotoFile().getFile() on every photo, so each one
     * in its list needs a file.
     */
    private CustomFile photoFile;

    public CustomFile getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(CustomFile photoFile) {
        this.photoFile = photoFile;
    }
}
