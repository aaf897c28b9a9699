/*
 * Spinner adapter that holds one list of preference variants and shows each one as a text row.
 * getItemTitle chooses the text from the variant's exact class. When includeAnyVariant is true,
 * alcohol, body type, hair colour and smoking variants show getTitleForAnother instead of
 * getTitle, while sexual preference variants always show getTitle. setListVariants replaces the
 * list and refreshes the spinner.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.AlcoholPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.BodyType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.HairColorType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SexualPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SmokingPreferences;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.List;

public class PreferencesSpinnerAdapter extends BaseAdapter {

    /**
     * Set once in the constructor; it only affects which title getItemTitle picks.
     */
    private boolean includeAnyVariant;

    private LayoutInflater layoutInflater;

    private int mode;

    /**
     * Starts empty so that getCount returns 0 before setListVariants is called; setListVariants
     * stores the given list directly.
     */
    private List<?> listVariants = new ArrayList<>();

    public PreferencesSpinnerAdapter(Context context, boolean includeAnyVariant) {
        this.includeAnyVariant = includeAnyVariant;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListVariants(List<?> list) {
        listVariants = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listVariants.size();
    }

    @Override
    public Object getItem(int i) {
        return listVariants.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The closed spinner view inflates a new row on every call and does not use the passed-in
        // view.
        View convertView = layoutInflater
                .inflate(R.layout.spinner_item_white, viewGroup, false);

        ((TextView) convertView.findViewById(R.id.text_view_spinner_parent_item)).setText(getItemTitle(listVariants.get(i)));

        return convertView;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup parent) {
        // Drop-down rows reuse the passed-in view when one is available and inflate a new one
        // otherwise.
        View convertView = view;
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.spinner_item_dropdown, parent, false);
        }

        ((CheckedTextView) convertView.findViewById(R.id.text_view_spinner_dropdown_item)).setText(getItemTitle(listVariants.get(i)));

        return convertView;
    }

    private String getItemTitle(Object variant) {
        // A variant of any other class keeps this empty title.
        String title = "";

        if (variant.getClass() == AlcoholPreferences.class) {
            title = includeAnyVariant ? ((AlcoholPreferences) variant).getTitleForAnother() : ((AlcoholPreferences) variant).getTitle();
        } else if (variant.getClass() == BodyType.class) {
            title = includeAnyVariant ? ((BodyType) variant).getTitleForAnother() : ((BodyType) variant).getTitle();
        } else if (variant.getClass() == HairColorType.class) {
            title = includeAnyVariant ? ((HairColorType) variant).getTitleForAnother() : ((HairColorType) variant).getTitle();
        } else if (variant.getClass() == SexualPreferences.class) {
            title = ((SexualPreferences) variant).getTitle();
        } else if (variant.getClass() == SmokingPreferences.class) {
            title = includeAnyVariant ? ((SmokingPreferences) variant).getTitleForAnother() : ((SmokingPreferences) variant).getTitle();
        }

        return title;
    }
}
