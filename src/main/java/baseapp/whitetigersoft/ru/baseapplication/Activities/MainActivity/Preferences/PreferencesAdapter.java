/*
 * RecyclerView adapter that renders a mixed list of preference rows, one row per element of
 * listObjects. Each element's exact runtime class picks the row: a Range gives a seek-bar row, an
 * ArrayList gives a spinner row and a String gives the save button. Bound rows start from the
 * user's stored values in myPreferences. Range rows report the edited Range, spinner rows report
 * the newly picked variant and the save row forwards its click, all through the
 * OnPreferencesChangedListener given to the constructor. setInfoList must run before the first
 * layout pass, because the count and the bindings read listObjects.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders.ViewHolderList;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders.ViewHolderRange;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders.ViewHolderSaveData;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.AlcoholPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.BodyType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.HairColorType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.Range;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SexualPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SmokingPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PreferencesAdapter extends RecyclerView.Adapter {
    private MyPreferences myPreferences;
    /**
     * A mixed list; only the exact classes Range, ArrayList and String map to a dedicated row
     * type.
     */
    private List<Object> listObjects;

    private Context context;

    /**
     * View-type codes produced by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private final int RANGE_TYPE = 0;
    private final int LIST_TYPE = 1;
    private final int SAVE_DATA = 2;

    private OnPreferencesChangedListener onPreferencesChangedListener;


    public PreferencesAdapter(Context context, OnPreferencesChangedListener onPreferencesChangedListener) {
        this.context = context;
        this.onPreferencesChangedListener = onPreferencesChangedListener;
    }

    /**
     * A null myPreferences is replaced by an empty MyPreferences, so the bind code can call its
     * getters. listObjects is stored as given, and notifyDataSetChanged rebinds every row.
     */
    public void setInfoList(MyPreferences myPreferences, List<Object> listObjects) {
        if (myPreferences == null) {
            this.myPreferences = new MyPreferences();
        } else {
            this.myPreferences = myPreferences;
        }

        this.listObjects = listObjects;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = listObjects.get(position);
        // The classes are compared exactly, so subclasses do not match; for example, the list
        // returned by Arrays.asList is a different class from ArrayList and would not get
        // LIST_TYPE.
        if (object.getClass() == Range.class) {
            return RANGE_TYPE;
        } else if (object.getClass() == ArrayList.class) {
            return LIST_TYPE;
        } else if (object.getClass() == String.class) {
            return SAVE_DATA;
        }

        // Any other class gets the adapter's default type 0, which is the same value as
        // RANGE_TYPE.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType only yields 0, 1 or 2, so one of these cases always sets viewHolder.
        switch (viewType) {
            case RANGE_TYPE:
                View viewRange = inflater.inflate(R.layout.view_holder_range, parent, false);
                viewHolder = new ViewHolderRange(viewRange);
                break;
            case LIST_TYPE:
                View viewList = inflater.inflate(R.layout.view_holder_list, parent, false);
                viewHolder = new ViewHolderList(viewList);
                break;
            case SAVE_DATA:
                View viewSaveButton = inflater.inflate(R.layout.view_holder_save_button, parent, false);
                viewHolder = new ViewHolderSaveData(viewSaveButton);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast for each case is consistent, because the holder's type was derived from the
        // class of the element at this position.
        switch (holder.getItemViewType()) {
            case RANGE_TYPE:
                configureRangeView((ViewHolderRange) holder, (Range) listObjects.get(position));
                break;
            case LIST_TYPE:
                configureOtherView((ViewHolderList) holder, (ArrayList<Object>) listObjects.get(position));
                break;
            case SAVE_DATA:
                configureSaveButton((ViewHolderSaveData) holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // listObjects is null until setInfoList has been called.
        return listObjects.size();
    }

    /**
     * range is the list element, which carries the title, the full bounds and the type; myRange is
     * the user's value for that type from getValue, and the seek bar edits it.
     */
    private void configureRangeView(final ViewHolderRange viewHolderRange, final Range range) {
        viewHolderRange.getTextViewRangeTitle().setText(range.getTitle());

        final Range myRange = getValue(range);

        // An unset (null or zero) bound falls back to the full range
        if (myRange.getMinRange() == null || myRange.getMinRange() == 0) {
            myRange.setMin(range.getMinRange());
        }
        if (myRange.getMaxRange() == null || myRange.getMaxRange() == 0) {
            myRange.setMax(range.getMaxRange());
        }

        // The arguments are max first, then min, matching the signature of configureRange.
        configureRange(range, viewHolderRange, myRange.getMaxRange(), myRange.getMinRange());

        MyCrystalRangeSeekBar seekBar = viewHolderRange.getSeekBar();

        // The outer bounds are set before the start values. apply() at the end commits all of
        // these seek bar settings.
        seekBar.setMaxValue(range.getMaxRange());
        seekBar.setMinValue(range.getMinRange());

        seekBar.setMaxStartValue(myRange.getMaxRange());
        seekBar.setMinStartValue(myRange.getMinRange());

        // Rebinding a recycled holder replaces this listener, so only the current row's range
        // receives updates.
        seekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // The change is applied and reported only when myRange has the same type as the
                // row's range.
                if (range.getType() == myRange.getType()) {
                    configureRange(range, viewHolderRange, maxValue.intValue(), minValue.intValue());
                    myRange.setMin(minValue.intValue());
                    myRange.setMax(maxValue.intValue());
                    onPreferencesChangedListener.onRangeChanged(myRange);
                }
            }
        });

        seekBar.apply();
    }

    /**
     * The row shows the "do not care" text when the selection spans the full range; otherwise it
     * shows the from and to values. For example, with a range of 18 to 60, a selection of 18 to 60
     * hides the values, while 25 to 40 shows "25" and "40".
     */
    private void configureRange(Range range, ViewHolderRange viewHolder, int max, int min) {
        if (range.getMaxRange() == max && range.getMinRange() == min) {
            viewHolder.getLayoutRange().setVisibility(View.GONE);
            viewHolder.getTextViewDoNotCare().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getLayoutRange().setVisibility(View.VISIBLE);
            viewHolder.getTextViewDoNotCare().setVisibility(View.GONE);

            viewHolder.getTextViewValueFrom().setText(String.valueOf(min));
            viewHolder.getTextViewValueTo().setText(String.valueOf(max));
        }
    }

    // Maps the range type to the matching user value in myPreferences
    private Range getValue(Range range) {
        // A type outside 1 to 8 matches no case and returns this fresh Range.
        Range result = new Range();

        switch (range.getType()) {
            case 1:
                result = myPreferences.getHeight();
                break;
            case 2:
                result = myPreferences.getWeight();
                break;
            case 3:
                result = myPreferences.getPenisLength();
                break;
            case 4:
                result = myPreferences.getBreastVolume();
                break;
            case 5:
                result = myPreferences.getWaistVolume();
                break;
            case 6:
                result = myPreferences.getBreastSize();
                break;
            case 7:
                result = myPreferences.getThighsVolume();
                break;
            case 8:
                result = myPreferences.getAge();
                break;
        }

        return result;
    }

    private void configureSaveButton(ViewHolderSaveData viewHolder) {
        // The click listener is set again on each bind, which replaces the listener of a recycled
        // holder.
        viewHolder.getTextViewSavePreferences().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreferencesChangedListener.savePreferences();
            }
        });
    }

    /**
     * Builds a new spinner adapter on each bind, with includeAnyVariant set to true. The class of
     * the first variant decides both the row title and which stored id from myPreferences is
     * preselected.
     */
    private void configureOtherView(final ViewHolderList holder, final ArrayList<Object> listValues) {
        final Spinner spinner = holder.getSpinner();
        final CustomTextView textViewTitle = holder.getTextViewTitle();

        final PreferencesSpinnerAdapter spinnerAdapter = new PreferencesSpinnerAdapter(context, true);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setListVariants(listValues);

        // An empty list leaves the title unchanged and the spinner without items.
        if (!ListHelper.isEmpty(listValues)) {
            Object object = listValues.get(0);
            if (object != null) {
                if (object.getClass() == AlcoholPreferences.class) {
                    textViewTitle.setText(context.getString(R.string.string_preferences_alcohol));

                    Integer alcoholPreferenceId = myPreferences.getAlcoholPreferenceId();

                    // A null stored id skips the search, so the spinner keeps its default first
                    // position.
                    if (alcoholPreferenceId != null) {
                        // A linear scan that selects the first variant whose id matches, then
                        // stops.
                        for (int i = 0; i < listValues.size(); i++) {
                            AlcoholPreferences alcoholPreferences = (AlcoholPreferences) listValues.get(i);
                            if (alcoholPreferenceId == alcoholPreferences.getAlcoholPreferenceId()) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }

                } else if (object.getClass() == BodyType.class) {
                    textViewTitle.setText(context.getString(R.string.string_preferences_body_type));

                    Integer bodyTypeId = myPreferences.getBodyTypeId();

                    if (bodyTypeId != null) {
                        for (int i = 0; i < listValues.size(); i++) {
                            BodyType bodyType = (BodyType) listValues.get(i);
                            if (bodyTypeId == bodyType.getBodyTypeId()) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }

                } else if (object.getClass() == HairColorType.class) {
                    textViewTitle.setText(context.getString(R.string.string_preferences_hair_color));

                    Integer hairColorTypeId = myPreferences.getHairColorTypeId();

                    if (hairColorTypeId != null) {
                        for (int i = 0; i < listValues.size(); i++) {
                            HairColorType hairColorType = (HairColorType) listValues.get(i);
                            if (hairColorTypeId == hairColorType.getHairColorTypeId()) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }

                } else if (object.getClass() == SexualPreferences.class) {
                    // Sexual preference rows use the generic preferences title.
                    textViewTitle.setText(context.getString(R.string.string_preferences));

                    Integer sexualOrientationId = myPreferences.getSexualOrientationId();

                    if (sexualOrientationId != null) {
                        for (int i = 0; i < listValues.size(); i++) {
                            SexualPreferences sexualPreferences = (SexualPreferences) listValues.get(i);
                            if (sexualOrientationId == sexualPreferences.getSexualOrientationId()) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }

                } else if (object.getClass() == SmokingPreferences.class) {
                    textViewTitle.setText(context.getString(R.string.string_preferences_smoking));

                    Integer smokingPreferenceId = myPreferences.getSmokingPreferenceId();

                    if (smokingPreferenceId != null) {
                        for (int i = 0; i < listValues.size(); i++) {
                            SmokingPreferences smokingPreferences = (SmokingPreferences) listValues.get(i);
                            if (smokingPreferenceId == smokingPreferences.getSmokingPreferenceId()) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Remembers the current selection so the initial selection callback is not reported as a change
        final int lastSelectedPosition[] = {spinner.getSelectedItemPosition()};

        // For example, if position 2 was preselected, the spinner's own first callback with 2 is
        // ignored; a later user pick of 0 is reported and stored as the new last position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (lastSelectedPosition[0] != i) {
                    // The variant object itself is reported; when it is a SexualPreferences, the
                    // fragment rebuilds the whole list.
                    onPreferencesChangedListener.onPreferenceChanged(spinnerAdapter.getItem(i));
                    lastSelectedPosition[0] = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
