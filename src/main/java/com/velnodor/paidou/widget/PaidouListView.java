/*
 * List view that takes a touch gesture away from its children only when the base list would
 * intercept it and the gesture listener finds the scroll at least as vertical as horizontal. Only
 * the attribute-set constructor also turns off the fading edge.
 */
package com.velnodor.paidou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class PaidouListView extends ListView {

    private GestureDetector gestureDetector;

    public PaidouListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(new ListViewGestureListener(this));
        setFadingEdgeLength(0);
    }

    public PaidouListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(new ListViewGestureListener(this));
    }

    public PaidouListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new ListViewGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of short-circuit evaluation, the detector receives only the events that the base
        // list already wants to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

}
