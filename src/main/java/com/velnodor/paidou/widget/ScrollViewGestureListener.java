/*
 * Accepts a scroll only when its vertical distance is strictly larger than its horizontal one, so
 * an exact diagonal such as 5 by 5 is rejected.
 */
package com.velnodor.paidou.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PaidouScrollView scrollView;

    ScrollViewGestureListener(PaidouScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
