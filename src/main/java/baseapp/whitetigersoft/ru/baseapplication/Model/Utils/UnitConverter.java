/*
 * Converts a dp size to pixels for a Context by passing its Resources to DateHelper.dpToPx.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.content.Context;

public class UnitConverter {

    public static int dpToPx(Context context, int dp) {
        return DateHelper.dpToPx(dp, context.getResources());
    }
}
