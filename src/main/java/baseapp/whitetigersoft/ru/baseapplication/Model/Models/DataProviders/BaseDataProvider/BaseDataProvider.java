/*
 * Accumulates paged results into one shared list and tells listeners when pages arrive, when
 * paging ends or when a request fails. Callers start a fetch with loadNextDataPart. It refuses to
 * overlap requests and passes the current list size as the offset to loadData, a hook that
 * subclasses fill with an asynchronous request. Those callbacks must end in onDataLoaded or
 * onDataFailure, because both clear isLoading so the next page can be requested. Each page is
 * merged without duplicates, and listeners always receive the whole accumulated list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseDataProvider {
    protected boolean isAllLoaded;
    protected boolean isLoading;
    private List<Object> itemList = new ArrayList<>();
    /**
     * Size of the latest non-empty page, compared against the first page size to detect the last
     * page.
     */
    private Integer currentItemsSize = null;
    /**
     * Size of the first non-empty page this provider receives; it is set once and never
     * reassigned.
     */
    private Integer previousItemsSize = null;
    protected List<BaseDataProviderListener> dataProviderListeners = new ArrayList<>();


    /**
     * Drops every registered listener and keeps only this one, unlike addListener, which appends.
     */
    public void setProviderListener(BaseDataProviderListener dataProviderListener) {
        dataProviderListeners.clear();
        dataProviderListeners.add(dataProviderListener);
    }

    public void addListener(BaseDataProviderListener dataProviderListener) {
        if (this.dataProviderListeners == null)
            dataProviderListeners = new ArrayList<>();
        this.dataProviderListeners.add(dataProviderListener);
    }

    public void removeListener(BaseDataProviderListener dataProviderListener) {
        if (ListHelper.isEmpty(dataProviderListeners))
            return;
        if (dataProviderListeners.contains(dataProviderListener))
            dataProviderListeners.remove(dataProviderListener);
    }

    public void reloadData() {
        this.isAllLoaded = false;
        this.isLoading = false;
        this.itemList = new ArrayList<>();
        loadNextDataPart();
    }

    public void loadNextDataPart() {
        if (isLoading || isAllLoaded)
            return;

        isLoading = true;
        // The offset equals the number of items already held, so a reload, which empties the list,
        // starts again from 0.
        this.loadData(itemList.size());
    }

    protected void loadData(int from) {
    }

    protected void onItemRemoved(List<Object> itemList) {
        getItemList().remove(itemList);
        for (BaseDataProviderListener dataListener : dataProviderListeners) {
            dataListener.onItemRemoved(itemList);
        }
    }

    protected void onDataLoaded(List<?> items) {
        isLoading = false;
        // A null page only clears isLoading; paging state is unchanged and no listener is called.
        if (items == null)
            return;
        if (items.size() > 0) {
            if (previousItemsSize == null)
                previousItemsSize = items.size();
            currentItemsSize = items.size();
            // With a first page of 20, a later page of 18 gives a difference of 2, and 2.0 <= 2
            // ends paging. A page of 19 gives 1, so loading continues. The first page itself gives
            // 0 and never ends paging.
            int difference = previousItemsSize - currentItemsSize;
            // a page at least 10% smaller than the first one is treated as the last page
            if ((previousItemsSize * 0.10) <= difference) {
                isAllLoaded = true;
            }


            for (Object item : items) {
                // Items equal to one already held are skipped, so overlapping pages do not repeat
                // entries.
                if (!itemList.contains(item)) {
                    itemList.add(item);
                }
            }

            if (ListHelper.isEmpty(dataProviderListeners))
                return;

            for (BaseDataProviderListener dataListener : dataProviderListeners) {
                dataListener.onItemsLoaded(itemList);
            }
        } else {
            // An empty page ends paging; each listener gets the current list, then
            // onAllItemsLoaded.
            isAllLoaded = true;

            if (ListHelper.isEmpty(dataProviderListeners))
                return;

            for (BaseDataProviderListener dataListener : dataProviderListeners) {
                dataListener.onItemsLoaded(itemList);
                dataListener.onAllItemsLoaded();
            }
        }
    }

    protected void onDataFailure(String error) {
        isLoading = false;
        if (ListHelper.isEmpty(dataProviderListeners))
            return;

        for (BaseDataProviderListener dataListener : dataProviderListeners) {
            dataListener.onError(error);
        }
    }

    public List<Object> getItemList() {
        return itemList;
    }

    public void setItemList(List<?> itemList) {
        // Merges the given items through onDataLoaded instead of replacing the list, and also
        // clears isLoading.
        onDataLoaded(itemList);
    }
}
