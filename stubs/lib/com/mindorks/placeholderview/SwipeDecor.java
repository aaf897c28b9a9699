// Stand-in for PlaceHolderView's SwipeDecor: how the stacked cards below the top one are offset and scaled.
package com.mindorks.placeholderview;

public class SwipeDecor {
    int paddingTop;
    float relativeScale;

    public SwipeDecor setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public SwipeDecor setRelativeScale(float relativeScale) {
        this.relativeScale = relativeScale;
        return this;
    }
}
