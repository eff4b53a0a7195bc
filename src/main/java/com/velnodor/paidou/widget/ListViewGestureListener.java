/*
 * Gesture callback that accepts a scroll when its vertical distance is at least as large as its
 * horizontal one.
 */
package com.velnodor.paidou.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final PaidouListView listView;

    ListViewGestureListener(PaidouListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses >=, so a drag of 5 by 5 pixels counts as vertical.
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }
    
}
