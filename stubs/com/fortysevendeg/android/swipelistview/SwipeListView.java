// Stand-in for the SwipeListView library (not served by any registry): a ListView whose rows hold a
// front view (id "front") over a back view (id "back"). Dragging a row's front view to the left opens
// it by (row width - offsetLeft) to show the back view; closeOpenedItems() closes the opened row. Taps
// on the front and back views, changes of the data, and reaching the first or last row are told to the
// listener.
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
    private final int frontId;
    private final int backId;
    private final int touchSlop;
    private int offsetLeft;
    private BaseSwipeListViewListener listener;
    private ListAdapter observed;
    private View opened;
    private View touched;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean swiping;
    private boolean atFirst;
    private int lastReachedCount = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (listener != null) {
                listener.onListChanged();
            }
        }
    };

    private final View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (listener == null || position == INVALID_POSITION) {
                return;
            }
            if (v.getId() == frontId) {
                listener.onClickFrontView(position);
            } else {
                listener.onClickBackView(position);
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ids come from the fixed names front and back, while the library reads them from its
        // swipeFrontView and swipeBackView layout attributes.
        frontId = getResources().getIdentifier("front", "id", context.getPackageName());
        backId = getResources().getIdentifier("back", "id", context.getPackageName());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(this);
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observed != null) {
            observed.unregisterDataSetObserver(observer);
        }
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        closeOpenedItems();
        lastReachedCount = -1;
        super.setAdapter(adapter);
    }

    /** Closes the opened row, if any. */
    public void closeOpenedItems() {
        if (opened != null) {
            opened.setTranslationX(0);
            opened = null;
        }
    }

    @Override
    public void onViewAdded(View row) {
        super.onViewAdded(row);
        View front = row.findViewById(frontId);
        View back = row.findViewById(backId);
        if (front != null) {
            front.setOnClickListener(clicks);
        }
        if (back != null) {
            back.setOnClickListener(clicks);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = swiping;
        if (swipe(ev)) {
            if (!wasSwiping) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Tracks a horizontal drag of a row's front view; true while the drag is this view's. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touched = row == null ? null : row.findViewById(frontId);
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!swiping && touched != null && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                if (opened != touched) {
                    closeOpenedItems();
                }
                startTranslation = touched.getTranslationX() - dx;
            }
            if (swiping) {
                // Rows move only to the left, while the library can also open rows to the right.
                touched.setTranslationX(Math.max(-openDistance(), Math.min(0, startTranslation + dx)));
            }
            return swiping;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!swiping) {
                return false;
            }
            swiping = false;
            if (touched.getTranslationX() < -openDistance() / 2) {
                // The row snaps into place without the open and close animation the library plays.
                touched.setTranslationX(-openDistance());
                opened = touched;
            } else {
                touched.setTranslationX(0);
                opened = null;
            }
            return true;
        default:
            return swiping;
        }
    }

    private float openDistance() {
        return touched.getWidth() - offsetLeft;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (listener == null || totalCount == 0) {
            return;
        }
        if (firstVisible == 0 && !atFirst) {
            listener.onFirstListItem();
        }
        atFirst = firstVisible == 0;
        if (firstVisible + visibleCount >= totalCount && totalCount != lastReachedCount) {
            lastReachedCount = totalCount;
            listener.onLastListItem();
        }
    }
}
