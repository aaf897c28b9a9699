/*
 * Base callback for edit-profile rows. Every method is an empty no-op, so a caller overrides only
 * the events it needs. The constants give the slot codes passed as addPhoto's type.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment;

public class ProfileChangedListener {
    public static final int FRONT_PHOTO = 0;
    public static final int BACK_PHOTO = 1;
    public static final int SMALL_PHOTO = 2;

    public void onDescriptionChanged(String newDescription, int type) {
    }

    public void onInputTypeChanged(String value, int type) {
    }

    public void onVariantChanged(Object variant) {
    }

    public void addPhoto(int type, int availableCount) {
    }

    public void deletePhoto(int index) {
    }

    public void saveData() {
    }

    public void changeCityOrCountry(int type) {
    }

    public void showSnackBar(String message) {
    }
}
