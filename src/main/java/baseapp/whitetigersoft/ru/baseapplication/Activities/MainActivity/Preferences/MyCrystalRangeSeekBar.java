package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

/**
 * The range slider of the preference rows, named by the row layout.
 */
public class MyCrystalRangeSeekBar extends CrystalRangeSeekbar {

    public MyCrystalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
