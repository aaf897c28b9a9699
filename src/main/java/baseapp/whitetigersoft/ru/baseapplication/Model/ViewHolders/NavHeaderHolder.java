/*
 * Holder for the navigation header row that shows the user's name, an avatar and a gender icon.
 * The constructor finds all four views once. Setters then fill them, and the avatar is loaded by
 * Glide from a URL into the image view.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class NavHeaderHolder extends RecyclerView.ViewHolder {

    private LinearLayout navHeader;
    private TextView userNameTV;
    private ImageView imageView;
    private ImageView imageViewGender;

    public NavHeaderHolder(View itemView) {
        super(itemView);

        // Besides being returned by getNavHeader, this view supplies the context Glide uses in
        // setNavProfileImage.
        navHeader = (LinearLayout) itemView.findViewById(R.id.nav_header);
        imageView = (ImageView) itemView.findViewById(R.id.nav_image_view);
        userNameTV = (TextView) itemView.findViewById(R.id.nav_user_name);
        imageViewGender = (ImageView) itemView.findViewById(R.id.image_view_gender);

    }

    public void setNavUserName(String userName) {
        userNameTV.setText(userName);
    }

    /**
     * The same drawable is shown while loading and when the load fails. Glide ties the request to
     * the header view's context.
     */
    public void setNavProfileImage(String avatarUrl) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_empty_lesson_2x);
        requestOptions.error(R.drawable.image_empty_lesson_2x);
        Glide.with(navHeader.getContext()).load(avatarUrl).apply(requestOptions).into(imageView);
    }

    public void setImageViewGender(int iconId) {
        imageViewGender.setImageResource(iconId);
    }

    public LinearLayout getNavHeader() {
        return navHeader;
    }
}
