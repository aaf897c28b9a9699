package baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems;

import android.support.v4.app.Fragment;

/**
 * The drawer header: the signed-in user's name, avatar and gender; a tap opens the menu entry at
 * its index. The email and fragment that MenuConfigurator passes are not kept.
 */
public class NavHeaderItem {
    private String userName;
    private String image;
    private int index;
    /**
     * null until setGender; the constructor never sets it.
     */
    private Integer gender;

    public NavHeaderItem(String userName, String email, String image, int index, Fragment fragment) {
        this.userName = userName;
        this.image = image;
        // index has no setter, so it stays as given here.
        this.index = index;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIndex() {
        return index;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
