/*
 * Builds the viewer overlay from a layout and connects its two buttons to the given listener. The
 * image count is stored once. The counter text is refreshed through updatePosition, which the
 * constructor first calls with 0.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * Overlay over the full-screen image viewer: close and save buttons and an "n / count" position.
 */
public class ImageOverlayView extends FrameLayout {
    private final int imagesCount;
    private final TextView textViewPosition;

    public ImageOverlayView(Context context, int imagesCount, final ImageOverlayViewListener listener) {
        super(context);
        this.imagesCount = imagesCount;
        // Inflates the layout into this FrameLayout, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.view_image_overlay, this);
        textViewPosition = findViewById(R.id.text_view_position);
        // The listener is called on every tap, so it must not be null.
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClose();
            }
        });
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSavePhoto();
            }
        });
        // Starts on the first image, showing "1 / count".
        updatePosition(0);
    }

    /**
     * Takes a zero-based position: position 2 of 5 images shows "3 / 5".
     */
    public void updatePosition(int position) {
        textViewPosition.setText((position + 1) + " / " + imagesCount);
    }
}
