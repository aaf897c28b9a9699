/*
 * Read-only text label using the same asset-font scheme as the custom edit fields. The XML
 * constructor chooses Light, Regular or Medium from a customFont attribute in its own styleable.
 * The code-only and style constructors always load Regular. Every text passed through
 * setText(CharSequence, BufferType) is turned into an empty string or a plain String before the
 * base class stores it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
    }

    /**
     * Used for layout inflation. Attributes are read against the theme with no default style
     * attribute and no default style resource.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomTextView,
                0, 0);
        try {

            // customFont 0 or absent picks Light, 1 Regular, 2 Medium; other values keep the
            // inherited typeface.
            int values = a.getInteger(R.styleable.CustomTextView_customFont, 0);
            switch (values) {
                case 0:
                    // Each font load is caught on its own, so a missing asset only prints a trace
                    // and the label is still built.
                    try {
                        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Light.ttf");
                        setFace(tf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
                        setFace(tf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Medium.ttf");
                        setFace(tf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } finally {
            // Recycling in finally returns the TypedArray to its pool even when reading or the
            // switch throws.
            a.recycle();
        }

    }

    /**
     * The font load here has no catch, so a missing asset fails construction.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // setText(CharSequence) also lands here. Because toString() discards spans, styled or
        // linked text shows as plain.
        super.setText(StringHelper.isEmpty(text) ? "" : text.toString(), type);
    }

    /**
     * One-line wrapper, called only from the attribute constructor's switch.
     */
    private void setFace(Typeface tf) {
        setTypeface(tf);
    }
}
