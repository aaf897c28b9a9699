/*
 * Triggers paged loading for a RecyclerView as the user scrolls. onScrolled reads the item count
 * and the last visible position from whichever layout manager was supplied. It then calls the
 * abstract onLoadMore with the next page number once the last visible item comes within
 * visibleThreshold of the end. The loading flag and previousTotalItemCount hold back further
 * requests until the item count grows, and a drop in item count resets the page counter.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScroll extends RecyclerView.OnScrollListener {
    /**
     * Distance from the end, in items, at which the next page is requested; the grid constructors
     * multiply it by the span count, so 3 with 2 spans becomes 6.
     */
    private int visibleThreshold = 3;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first non-zero count seen is recorded as already loaded; page 0 is taken
     * as present, and the first request asks for page 1.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    public EndlessScroll(StaggeredGridLayoutManager layoutManager) {
        this.staggeredGridLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * staggeredGridLayoutManager.getSpanCount();
    }

    public EndlessScroll(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public EndlessScroll(GridLayoutManager gridLayoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so it is stored here and handled by the
        // linear branch of onScrolled.
        this.linearLayoutManager = gridLayoutManager;
        visibleThreshold = visibleThreshold * gridLayoutManager.getSpanCount();
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * Each span reports its own last visible position, so the largest is taken: {7, 9, 8} gives 9,
     * and an empty array gives 0.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0, totalItemCount = 0;
        if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (staggeredGridLayoutManager != null) {
            totalItemCount = staggeredGridLayoutManager.getItemCount();
            lastVisibleItemPosition = getLastVisibleItem(staggeredGridLayoutManager
                    .findLastVisibleItemPositions(null));
        }
        // The count shrank, for example because the data was cleared, so paging restarts from
        // startingPageIndex; an empty list also sets loading so the next non-zero count counts as
        // the first page.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // The count grew since the last request, so the requested page has arrived and new
        // requests are allowed again.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With threshold 3 and 20 items, position 17 gives 20 > 20, which is false, and position
        // 18 gives 21 > 20, which loads the next page.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Set after the call, so no further page is requested until the item count rises above
            // previousTotalItemCount.
            loading = true;
        }
    }

}
