/*
 * Holds the views of one range row in a RecyclerView: a title, a MyCrystalRangeSeekBar, the from
 * and to value labels, the LinearLayout that contains the range, and the separate
 * textViewDoNotCare label. The constructor finds each one by id in the row's layout and casts it.
 * The layout therefore needs every one of these ids with a matching view type, or the cast fails
 * when the holder is created. Binding code then reaches the views only through the getters, which
 * return the same instances for the holder's whole life.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.MyCrystalRangeSeekBar;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderRange extends RecyclerView.ViewHolder {
    private TextView textViewRangeTitle;
    private final TextView textViewDoNotCare;
    private TextView textViewValueFrom, textViewValueTo;
    private MyCrystalRangeSeekBar seekBar;
    private LinearLayout layoutRange;
    public ViewHolderRange(View itemView) {
        super(itemView);

        seekBar = (MyCrystalRangeSeekBar) itemView.findViewById(R.id.range_seekbar);
        textViewRangeTitle = (TextView) itemView.findViewById(R.id.text_view_title);
        textViewDoNotCare = (TextView) itemView.findViewById(R.id.text_view_do_not_care);
        layoutRange = (LinearLayout) itemView.findViewById(R.id.range_view);
        textViewValueFrom = (TextView) itemView.findViewById(R.id.text_view_value_from);
        textViewValueTo = (TextView) itemView.findViewById(R.id.text_view_value_to);
    }

    public MyCrystalRangeSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTextViewRangeTitle() {
        return textViewRangeTitle;
    }

    public TextView getTextViewValueFrom() {
        return textViewValueFrom;
    }

    public TextView getTextViewValueTo() {
        return textViewValueTo;
    }

    public LinearLayout getLayoutRange() {
        return layoutRange;
    }

    public TextView getTextViewDoNotCare() {
        return textViewDoNotCare;
    }
}
