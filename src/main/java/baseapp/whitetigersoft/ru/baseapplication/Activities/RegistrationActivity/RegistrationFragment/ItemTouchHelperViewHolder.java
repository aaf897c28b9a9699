package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

/**
 * Интерфейс, описывающий ViewHolder
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Будет вызываться, когда будет изменен виджет, для обновления отображения.
     */
    void onItemSelected();

    /**
     * Вызывается после того, как перемещение будет завершено, для сброса виджета в начальное состояние.
     */
    void onItemClear();

}
