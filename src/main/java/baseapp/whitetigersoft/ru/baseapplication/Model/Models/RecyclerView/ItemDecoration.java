/*
 * Draws a drawable divider between RecyclerView rows. getItemOffsets reserves the divider's
 * intrinsic height above every item except adapter position 0. onDraw paints the divider just
 * below each attached child in a range trimmed by spaceFromTop at the start and spaceFromEnd at
 * the end, running from a fixed left indent to the parent's right padding edge.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Number of attached children at the end that get no divider; the default of 1 leaves the last
     * visible row without one.
     */
    private Integer spaceFromEnd;
    private Integer spaceFromTop;

    public ItemDecoration(Context context, int drawableId, int spaceFromEnd, int spaceFromTop) {

        divider = context.getResources().getDrawable(drawableId);
        this.spaceFromEnd = spaceFromEnd;
        this.spaceFromTop = spaceFromTop;
    }

    public ItemDecoration(Context context, int drawableId, int spaceFromEnd) {

        divider = context.getResources().getDrawable(drawableId);
        this.spaceFromEnd = spaceFromEnd;
        this.spaceFromTop = 0;
    }

    public ItemDecoration(Context context, int drawableId) {

        divider = context.getResources().getDrawable(drawableId);
        this.spaceFromEnd = 1;
        this.spaceFromTop = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first adapter item has nothing above it, so it gets no top offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.top = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int right = parent.getWidth() - parent.getPaddingRight();
        // dividers start at a fixed left indent
        int left = 64;

        int childCount = parent.getChildCount();
        // Indices count attached children, not adapter positions: 8 children with spaceFromTop 0
        // and spaceFromEnd 1 draw under children 0 to 6.
        for (int i = spaceFromTop; i < childCount - spaceFromEnd; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Placing the divider just past the child's bottom margin puts it in the gap that the
            // next item's top offset reserves.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
