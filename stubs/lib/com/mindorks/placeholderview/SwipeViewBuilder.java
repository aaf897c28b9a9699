// Stand-in for PlaceHolderView's SwipeViewBuilder: chainable settings of a SwipePlaceHolderView.
package com.mindorks.placeholderview;

public class SwipeViewBuilder {
    private final SwipePlaceHolderView view;

    SwipeViewBuilder(SwipePlaceHolderView view) {
        this.view = view;
    }

    public SwipeViewBuilder setDisplayViewCount(int count) {
        view.displayViewCount = count;
        return this;
    }

    // Only horizontal swiping exists here, so the type is not kept.
    public SwipeViewBuilder setSwipeType(int type) {
        return this;
    }

    public SwipeViewBuilder setSwipeDecor(SwipeDecor decor) {
        view.decor = decor;
        return this;
    }
}
