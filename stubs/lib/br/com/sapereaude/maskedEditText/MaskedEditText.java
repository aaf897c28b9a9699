// Stand-in for the MaskedEditText library's MaskedEditText, which the registry does not serve: applies
// the res-auto "mask" attribute (placeholder '#') while typing and keeps the raw input.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class MaskedEditText extends AppCompatEditText {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final char PLACEHOLDER = '#';
    private final String mask;
    private final StringBuilder raw = new StringBuilder();
    private int slots;
    private int cursorRawIndex;
    private boolean selfChange;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = attrs.getAttributeValue(RES_AUTO, "mask");
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == PLACEHOLDER) {
                slots++;
            }
        }
        addTextChangedListener(new MaskWatcher());
        setText(getText().toString());
    }

    public String getRawText() {
        return raw.toString();
    }

    // Raw characters that sit before the given position of the shown (masked) text.
    private int rawIndexAt(int position) {
        int count = 0;
        for (int i = 0; i < position && i < mask.length(); i++) {
            if (mask.charAt(i) == PLACEHOLDER) {
                count++;
            }
        }
        return Math.min(count, raw.length());
    }

    private class MaskWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selfChange) {
                return;
            }
            int rawStart = rawIndexAt(start);
            int rawEnd = rawIndexAt(start + before);
            if (count == 0 && before > 0 && rawStart == rawEnd && rawStart > 0) {
                rawStart--;
            }
            raw.delete(rawStart, rawEnd);
            int insertAt = rawStart;
            int maskPosition = start;
            for (int i = start; i < start + count; i++) {
                char c = s.charAt(i);
                boolean literal = false;
                while (maskPosition < mask.length() && mask.charAt(maskPosition) != PLACEHOLDER) {
                    literal = mask.charAt(maskPosition++) == c;
                    if (literal) {
                        break;
                    }
                }
                if (!literal && maskPosition < mask.length()) {
                    raw.insert(insertAt++, c);
                    maskPosition++;
                }
            }
            if (raw.length() > slots) {
                raw.setLength(slots);
            }
            cursorRawIndex = Math.min(insertAt, raw.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (selfChange) {
                return;
            }
            StringBuilder shown = new StringBuilder();
            int cursor = 0;
            int r = 0;
            for (int i = 0; i < mask.length(); i++) {
                char m = mask.charAt(i);
                if (m == PLACEHOLDER) {
                    if (r == raw.length()) {
                        break;
                    }
                    shown.append(raw.charAt(r++));
                } else if (r == 0 || r < raw.length()) {
                    shown.append(m);
                } else {
                    break;
                }
                if (r == cursorRawIndex) {
                    cursor = shown.length();
                }
            }
            selfChange = true;
            s.replace(0, s.length(), shown);
            selfChange = false;
            setSelection(Math.min(cursor, s.length()));
        }
    }
}
