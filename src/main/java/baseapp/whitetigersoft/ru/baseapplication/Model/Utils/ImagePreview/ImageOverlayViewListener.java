package baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview;

/**
 * Buttons of the full-screen image overlay; both do nothing unless overridden.
 */
public class ImageOverlayViewListener {

    /**
     * A class rather than an interface, so a subclass overrides only the buttons it handles.
     */
    public void onButtonClose() {
    }

    public void onSavePhoto() {
    }
}
