package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

import android.support.v7.widget.RecyclerView;

/**
 * Интерфейс, определяющий событие начала перемещения элемента
 */
public interface OnStartDragListener {

    /**
     * Вызывается при начале перемещения ViewHolder'a.
     * Вы можете использовать это событие, чтобы начать перемещение
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
