/*
 * Pages user profiles from the search API into the inherited item list, filtered by a matching
 * preference. reloadData drops the loaded items, stores the preference and starts paging from the
 * beginning. Each loadData call asks for one page at the given offset and passes the result to the
 * base class's onDataLoaded or onDataFailure. lastUsers keeps only the most recent page, and
 * getAllUsers copies everything loaded so far.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.UserDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.ProfileCardsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import java.util.ArrayList;
import java.util.List;

public class UserDataProvider extends BaseDataProvider {

    /**
     * Sent with every page request; it stays null until the first reloadData call.
     */
    private Integer matchingPreference;
    /**
     * Holds only the newest page from onProfilesLoaded, not the whole list, and is null until a
     * page arrives.
     */
    private List<User> lastUsers;

    /**
     * Clears the items and resets both inherited flags before loadNextDataPart, so the new
     * preference is applied to an empty list.
     */
    public void reloadData(int matchingPreference) {
        getItemList().clear();
        this.matchingPreference = matchingPreference;
        isAllLoaded = false;
        isLoading = false;
        loadNextDataPart();
    }

    public List<User> getLastUsers() {
        return lastUsers;
    }

    /**
     * Returns a new list, so callers can add or remove entries without touching the provider's
     * item list.
     */
    public List<User> getAllUsers() {
        List<User> users = new ArrayList<>();
        for (User user : (List<User>) (List) getItemList()) {
            users.add(user);
        }

        return users;
    }

    /**
     * Runs the base step first, then passes the offset on to the search API.
     */
    @Override
    protected void loadData(int from) {
        super.loadData(from);

        App.getInstance().getApi().getSearchApi().loadProfileCards(from, matchingPreference, new ProfileCardsApiListener() {
            @Override
            public void onProfilesLoaded(List<User> users) {
                super.onProfilesLoaded(users);
                // Stored before onDataLoaded, so code reacting to that call already sees this page
                // in getLastUsers.
                lastUsers = users;
                onDataLoaded(users);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // A success that carries no profile list is reported as an empty page.
                onDataLoaded(new ArrayList<>());
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        });


    }


}
