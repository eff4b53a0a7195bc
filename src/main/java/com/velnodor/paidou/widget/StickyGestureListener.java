/*
 * Scroll test for the sticky scroll view: a scroll counts only when its vertical distance strictly
 * exceeds its horizontal distance.
 */
package com.velnodor.paidou.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class StickyGestureListener extends GestureDetector.SimpleOnGestureListener {

    final StickyScrollView hostView;

    StickyGestureListener(StickyScrollView hostView) {
      this.hostView = hostView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return Math.abs(distanceY) > Math.abs(distanceX);
    }

  }
