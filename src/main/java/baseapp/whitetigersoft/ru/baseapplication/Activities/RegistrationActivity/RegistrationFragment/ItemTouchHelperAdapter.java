package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

/**
 * Интерфейс, описывающий логику при перемещении элемента в RecyclerView
 */
public interface ItemTouchHelperAdapter {

    /**
     * position is the index of the item removed from the list.
     */
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);

}
