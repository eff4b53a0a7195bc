/*
 * Repeating task that repaints the area from the pinned view's real top down to where its pinned
 * copy ends.
 */
package com.velnodor.paidou.widget;

class StickyRedrawRunnable implements Runnable {

    final StickyScrollView hostView;

    StickyRedrawRunnable(StickyScrollView hostView) {
      this.hostView = hostView;
    }

    @Override
    public void run() {
      if (hostView.stickyView != null) {
        int left = hostView.stickyView.getLeft();
        int top = hostView.stickyView.getTop();
        int right = hostView.stickyView.getRight();
        int bottom = hostView.getScrollY() + (hostView.stickyView.getHeight() + hostView.stickyOffset);
        hostView.invalidate(left, top, right, bottom);
      }
      // Reposts itself every 16 ms even when no view is pinned; only the host's removeCallbacks
      // ends the loop.
      hostView.postDelayed(this, 16);
    }

  }
