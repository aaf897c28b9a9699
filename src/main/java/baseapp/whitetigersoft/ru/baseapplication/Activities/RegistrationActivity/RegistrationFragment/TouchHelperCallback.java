/*
 * Connects RecyclerView drag gestures to an ItemTouchHelperAdapter: after a long press an item
 * drags only sideways, each move forwards the source and target positions to onItemMove, and
 * holders that implement ItemTouchHelperViewHolder are told when a drag starts and when it ends.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class TouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter helperAdapter;

    public TouchHelperCallback(ItemTouchHelperAdapter adapter){
        helperAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag on its own, and onStartDrag can also start one from code.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // User swipes are turned off here, so the UP and DOWN swipe flags below do not take effect
        // from swipe gestures.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // START and END fit the horizontal photo strip.
        final int dragFlags = ItemTouchHelper.END | ItemTouchHelper.START;
        final int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move was accepted, so it can go on swapping
        // positions as the drag continues.
        helperAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        helperAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    private final static float ALPHA_FULL = 1.0f;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any active state, such as dragging, marks the holder as selected; the idle state is
        // handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Opacity is reset to 1 when the interaction ends, then the holder gets onItemClear to
        // undo its selected look.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
