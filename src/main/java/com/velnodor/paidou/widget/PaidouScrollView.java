/*
 * Scroll view that intercepts touches only when the base class would and its gesture listener
 * finds the scroll more vertical than horizontal; its fading edge is turned off.
 */
package com.velnodor.paidou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PaidouScrollView extends ScrollView {
    
    private GestureDetector gestureDetector;

    public PaidouScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        gestureDetector = new GestureDetector(context, new ScrollViewGestureListener(this));
        setFadingEdgeLength(0);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees only the events the base class already intercepts.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

}
