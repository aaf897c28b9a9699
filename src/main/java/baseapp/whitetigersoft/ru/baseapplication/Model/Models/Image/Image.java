/*
 * Holds only the Uri of an image, public and mutable, with no other data.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image;

import android.net.Uri;

public class Image {
    public Uri uri;
}
