package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment;

/**
 * Base class with empty callbacks so the fragment overrides only the events it handles; these
 * photo values must stay equal to the fragment's own.
 */
public class ProfileChangedListener {
    public static final int FRONT_PHOTO = 0;
    public static final int BACK_PHOTO = 1;
    public static final int SMALL_PHOTO = 2;

    public void onDescriptionChanged(String newDescription, int index) {
    }

    public void onInputTypeChanged(String inputType, int index) {
    }

    public void onVariantChanged(Object variant) {
    }

    public void addPhoto(int type, int index) {
    }

    public void deletePhoto(int index) {
    }

    public void saveData() {
    }

    public void changeCityOrCountry(int id) {
    }

    public void showSnackBar(String message) {
    }
}
