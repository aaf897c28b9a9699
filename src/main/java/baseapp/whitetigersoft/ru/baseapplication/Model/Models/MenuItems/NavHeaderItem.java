package baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems;

import android.support.v4.app.Fragment;

/**
 * The drawer header: the signed-in user's name, avatar and gender; a tap opens the menu entry at
 * its index.
 */
public class NavHeaderItem {
    private String userName;
    private String email;
    private String image;
    private int index;
    private Fragment fragment;
    private Integer gender;

    public NavHeaderItem(String userName, String email, String image, int index, Fragment fragment) {
        this.userName = userName;
        this.email = email;
        this.image = image;
        this.index = index;
        this.fragment = fragment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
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

    public Fragment getFragment() {
        return fragment;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
