/*
 * Holds a user's search and push-notification settings: a nullable search radius, a chosen city, a
 * search criterion and several flags stored as ints. The boolean getters treat only 1 as true, and
 * the setters store the raw int, so writing 2 reads back as false.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

public class UserSettings extends BaseModel {

    /**
     * Integer, so an unset radius stays null; getSearchRadius returns it without a default.
     */
    private Integer searchRadius;
    private int isPushAllowed;
    private int isFullPushAllowed;
    private int isShortPushAllowed;
    private int searchByPreferences;
    private City chosenCity;
    private SearchCriterion searchCriterion;

    public boolean isPushAllowed() {
        return isPushAllowed == 1;
    }
    public boolean isFullPushAllowed() {
        return isFullPushAllowed == 1;
    }
    public boolean isShortPushAllowed() {
        return isShortPushAllowed == 1;
    }

    public boolean isSearchByPreferences() {
        return searchByPreferences == 1;
    }

    /**
     * isFullPushAllowed returns true only after this is passed 1.
     */
    public void setIsFullPushAllowed(int isFullPushAllowed) {
        this.isFullPushAllowed = isFullPushAllowed;
    }

    public void setIsPushAllowed(int isPushAllowed) {
        this.isPushAllowed = isPushAllowed;
    }

    public void setIsShortPushAllowed(int isShortPushAllowed) {
        this.isShortPushAllowed = isShortPushAllowed;
    }

    public void setSearchCriterion(SearchCriterion searchCriterion) {
        this.searchCriterion = searchCriterion;
    }

    public void setSearchByPreferences(int searchByPreferences) {
        this.searchByPreferences = searchByPreferences;
    }

    public SearchCriterion getSearchCriterion() {
        return searchCriterion;
    }

    public City getChosenCity() {
        return chosenCity;
    }

    public Integer getSearchRadius() {
        return searchRadius;
    }

    public void setSearchRadius(Integer searchRadius) {
        this.searchRadius = searchRadius;
    }

    public void setChosenCity(City chosenCity) {
        this.chosenCity = chosenCity;
    }
}
