/*
 * Callback that receives the clicked view and its adapter position, the form in which
 * UserPhotosAdapter reports taps.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model;

import android.view.View;

public interface CustomOnItemClickListener {
    void onItemClick(View view, int position);
}
