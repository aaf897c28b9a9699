/*
 * Text-entry field that picks its typeface when it is constructed. The XML-inflation constructor
 * reads an integer customFont attribute and loads one of three asset fonts. The other two
 * constructors always load the regular font. Text given to setText passes through
 * StringHelper.isEmpty first, so the base class stores either an empty string or a plain String
 * made from the input.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class CustomEditText extends AppCompatEditText {

    /**
     * Used when the field is built from code. The asset load is not inside a try, so an exception
     * from createFromAsset propagates out of this constructor.
     */
    public CustomEditText(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resolves the attributes against the current theme with no default style attribute and no
        // default style resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomEditText,
                0, 0);
        try {

            // The customFont attribute picks the weight: 0 Light, 1 Regular, 2 Medium; an absent
            // attribute reads as 0, so Light.
            int values = a.getInteger(R.styleable.CustomEditText_customFont, 0);
            // A value outside 0..2 matches no case, so the field keeps whatever typeface the base
            // constructor set.
            switch (values) {
                case 0:
                    // Each load has its own catch, so a missing asset only prints a trace and
                    // construction continues.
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
            // The TypedArray must be recycled once it has been read. Doing it in finally also
            // covers the case where getInteger throws.
            a.recycle();
        }

    }

    /**
     * Ignores defStyleAttr when choosing the font and always loads Regular. The load is outside
     * any try.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
    }

    /**
     * setText(CharSequence) delegates to this overload. Converting with toString() drops spans
     * from Spanned input, so styled text arrives as plain text.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(StringHelper.isEmpty(text) ? "" : text.toString(), type);
    }

    private void setFace(Typeface tf) {
        setTypeface(tf);
    }

    /**
     * Only delegates to the base class, so text-change handling is unchanged.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
