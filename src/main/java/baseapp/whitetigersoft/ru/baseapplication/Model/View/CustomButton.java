/*
 * Button that loads a medium-weight typeface from the app's assets in each of its three
 * constructors. Instances built from code and instances inflated from XML therefore draw their
 * label in that font. A failed load is caught and printed, and the button keeps the typeface the
 * base class gave it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.View;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);
        setCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }




    /**
     * Called after super() has returned, so this font replaces any typeface the base constructor
     * applied from XML or style attributes.
     */
    private void setCustomFont(Context ctx) {
        try {
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/medium.ttf");
            setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
