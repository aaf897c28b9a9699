/*
 * Describes one way to search, either by radius around a location or by city, as a type code plus
 * a display name. getCriterions returns both options in that order, with names taken from string
 * resources.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.content.Context;

import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class SearchCriterion extends BaseModel {

    public static final int LOCATION_SEARCH_TYPE = 0;
    public static final int CITY_SEARCH_TYPE = 1;

    private int type;
    private String name;

    public SearchCriterion(int type, String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static ArrayList<SearchCriterion> getCriterions(Context context){
        ArrayList<SearchCriterion> criterions = new ArrayList<>();
        criterions.add(new SearchCriterion(LOCATION_SEARCH_TYPE, context.getString(R.string.string_title_by_radius)));
        criterions.add(new SearchCriterion(CITY_SEARCH_TYPE, context.getString(R.string.string_title_by_city)));
        return criterions;
    }

    /**
     * Equality looks only at the type code, so two criteria with different names but the same type
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && ((SearchCriterion) obj).getType() == type;
    }
}
