/*
 * Text-entry field with the same asset-font selection and setText normalisation as the plain
 * custom edit field, plus a touch listener that keeps the cursor at the end of the text. Every
 * constructor installs the same listener after the font is set. The listener runs the view's own
 * touch handling first and then moves the selection. Tapping still focuses the field, but the user
 * cannot place the cursor in the middle of the text.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class CustomEditTextBottomCursor extends AppCompatEditText {

    public CustomEditTextBottomCursor(Context context) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
        setOnTouchListener(onTouchListener);

    }

    public CustomEditTextBottomCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomEditText,
                0, 0);
        try {
            // Reads customFont from the CustomEditText styleable, so both field classes accept the
            // same attribute. 0 or an absent value loads Light, 1 loads Regular, 2 loads Medium,
            // and any other value keeps the inherited typeface.
            int values = a.getInteger(R.styleable.CustomEditText_customFont, 0);
            switch (values) {
                case 0:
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
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
        // Installed only after the font is chosen. The listener field is already set at this
        // point, because field initializers run right after super() returns.
        setOnTouchListener(onTouchListener);
    }

    public CustomEditTextBottomCursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Always loads Regular, outside any try, so a missing asset fails construction.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        setTypeface(tf);
        setOnTouchListener(onTouchListener);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // toString() discards spans. Empty input, as judged by StringHelper.isEmpty, becomes an
        // empty string.
        super.setText(StringHelper.isEmpty(text) ? "" : text.toString(), type);
    }

    private void setFace(Typeface tf) {
        setTypeface(tf);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Each instance gets its own listener object. The field initializer runs before the rest of
     * every constructor body, so no constructor ever installs null.
     */
    View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // onTouchEvent is called directly because returning true below stops the view's
            // dispatch from calling it. Without this line the field would lose its normal touch
            // handling, such as gaining focus.
            onTouchEvent(event);
            // Runs for every event of a gesture, including down, move and up. Wherever the base
            // handling placed the cursor, it moves to the end: with text "abc" the selection
            // becomes 3.
            setSelection(getText().length());
            return true;
        }
    };
}
