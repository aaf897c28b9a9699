// Stand-in for PlaceHolderView's SwipePlaceHolderView: a stack of cards built from annotated
// resolvers, swiped away by a horizontal drag or by doSwipe.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;
import com.mindorks.placeholderview.listeners.ItemRemovedListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {
    int displayViewCount = 20;
    SwipeDecor decor = new SwipeDecor();
    // Index 0 is the top card.
    private final List<Object> resolvers = new ArrayList<>();
    private final List<View> cards = new ArrayList<>();
    private final List<ItemRemovedListener> removedListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    // -1 in the swipe-out zone, 1 in the swipe-in zone, 0 between them.
    private int zone;

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeViewBuilder getBuilder() {
        return new SwipeViewBuilder(this);
    }

    public void addItemRemoveListener(ItemRemovedListener listener) {
        removedListeners.add(listener);
    }

    /** Inflates the resolver's @Layout, binds its @View fields, calls @Resolve and puts the card at the bottom. */
    public <T> void addView(T resolver) {
        Class<?> type = resolver.getClass();
        View card = LayoutInflater.from(getContext()).inflate(type.getAnnotation(Layout.class).value(), this, false);
        try {
            for (Field field : type.getDeclaredFields()) {
                com.mindorks.placeholderview.annotations.View bind = field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
                if (bind != null) {
                    field.setAccessible(true);
                    field.set(resolver, card.findViewById(bind.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        call(resolver, Resolve.class);
        resolvers.add(resolver);
        cards.add(card);
        if (cards.size() <= displayViewCount) {
            super.addView(card, 0);
        }
        decorate();
    }

    /** Removes the top card as a swipe in (true, @SwipeIn) or out (false, @SwipeOut). */
    public void doSwipe(boolean isSwipeIn) {
        if (cards.isEmpty()) {
            return;
        }
        View card = cards.remove(0);
        Object resolver = resolvers.remove(0);
        // Removed at once here; PlaceHolderView animates the card off screen.
        removeView(card);
        if (cards.size() >= displayViewCount) {
            super.addView(cards.get(displayViewCount - 1), 0);
        }
        decorate();
        call(resolver, isSwipeIn ? SwipeIn.class : SwipeOut.class);
        int left = cards.size();
        for (ItemRemovedListener listener : new ArrayList<>(removedListeners)) {
            listener.onItemRemoved(left);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !cards.isEmpty()) {
            float dx = Math.abs(event.getX() - downX);
            dragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            return true;
        }
        float dx = event.getX() - downX;
        float edge = getWidth() / 3f;
        int now = dx > edge ? 1 : dx < -edge ? -1 : 0;
        Object resolver = resolvers.get(0);
        if (action == MotionEvent.ACTION_MOVE) {
            dragging |= Math.abs(dx) > touchSlop;
            if (dragging) {
                cards.get(0).setTranslationX(dx);
                if (now != 0 && now != zone) {
                    call(resolver, now > 0 ? SwipeInState.class : SwipeOutState.class);
                }
                zone = now;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            zone = 0;
            cards.get(0).setTranslationX(0);
            if (action == MotionEvent.ACTION_UP && now != 0) {
                doSwipe(now > 0);
            } else {
                call(resolver, SwipeCancelState.class);
            }
        }
        return true;
    }

    private void decorate() {
        for (int i = 0; i < cards.size() && i < displayViewCount; i++) {
            float scale = 1 - i * decor.relativeScale;
            View card = cards.get(i);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(i * decor.paddingTop);
        }
    }

    private static void call(Object resolver, Class<? extends Annotation> annotation) {
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                method.setAccessible(true);
                try {
                    method.invoke(resolver);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
