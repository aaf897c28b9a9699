/*
 * Supplies a list of SearchCriterion items to a Spinner, showing each criterion's name.
 * setCriterions swaps in the list and tells the spinner to redraw. getCount and getItem read that
 * list. getView builds the row shown in the closed spinner, and getDropDownView builds each row of
 * the open list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.SearchCriterion;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class SearchCriterionAdapter extends BaseAdapter {
    private int mode;
    /**
     * Starts as an empty list, so getCount returns 0 until setCriterions is called.
     */
    private ArrayList<SearchCriterion> criterions = new ArrayList();
    private LayoutInflater layoutInflater;

    public SearchCriterionAdapter(Context context) {
        layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next redraw; notifyDataSetChanged makes the spinner rebuild its rows.
     */
    public void setCriterions(ArrayList<SearchCriterion> criterions) {
        this.criterions = criterions;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return criterions.size();
    }

    @Override
    public Object getItem(int position) {
        return criterions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order and change if a different
        // list is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on every call and ignores convertView, while getDropDownView reuses
        // convertView when one is passed in.
        View v = layoutInflater.inflate(R.layout.spinner_item, parent, false);
        SearchCriterion searchCriterion = criterions.get(position);
        TextView tv = (TextView)v.findViewById(R.id.text_view_spinner_parent_item);
        tv.setText(searchCriterion.getName());
        return v;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.spinner_item_dropdown, parent, false);
        }
        SearchCriterion searchCriterion = criterions.get(position);
        CheckedTextView textView = (CheckedTextView) v.findViewById(R.id.text_view_spinner_dropdown_item);
        textView.setText(searchCriterion.getName());

        return v;
    }

}
