/*
 * Base class for the callbacks of the search requests, with every hook an empty no-op so a caller
 * overrides only what it needs; the two-argument overloads add the feed's like-limit integer and
 * the chat returned by a like.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import java.util.List;

public class ProfileCardsApiListener extends BaseApiListener {

    public void onProfilesLoaded(List<User> users) {}
    public void onProfilesLoaded(List<User> users, Integer isLikeLimit) {}

    public void onUserLiked(Integer isInterest) {}
    public void onUserLiked(Integer isInterest, Chat chat) {}

    public void onPreferencesPercentSaved() {}
}
