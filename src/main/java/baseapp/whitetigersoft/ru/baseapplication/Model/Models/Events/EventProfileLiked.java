/*
 * An immutable event pairing a User with a liked flag, both fixed at construction. It has getters
 * only and no setters.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

public class EventProfileLiked {

    private boolean isLiked;
    private User profile;

    public EventProfileLiked(boolean isLiked, User profile) {
        this.isLiked = isLiked;
        this.profile = profile;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public User getProfile() {
        return profile;
    }
}
