/*
 * Adds item click reporting to a RecyclerView without changing its adapter. addTo stores one
 * instance in the view's tag, so repeated calls share it. That instance puts a single click
 * listener on each child as the child is attached. The listener looks up the child's holder and
 * forwards its adapter position to the OnItemClickListener set at that moment.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * Reports taps on a RecyclerView's items, with the adapter position of the tapped item.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * Shared by all children; while no item listener is set, taps are ignored.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed on unchanged.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets addTo find this instance again instead of registering a second attach
        // listener.
        recyclerView.setTag(R.id.item_click_support, this);
        // Setting the listener on each attach also covers views that are recycled or created
        // later; it overrides any earlier click listener on the item view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    /**
     * Returns this for chaining; passing null turns reporting off without removing the child
     * listeners.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
