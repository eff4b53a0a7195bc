/*
 * Draws a pinned copy of the tagged descendant that has most recently scrolled past the top edge,
 * with a shadow strip beneath it. Each layout rescans for views whose tag text contains "sticky".
 * Every layout and scroll change picks the pinned view and its offset, and starts or stops the
 * redraw task. Touches on the pinned copy are shifted so they reach the real view, and
 * onTouchEvent reverses that shift.
 */
package com.velnodor.paidou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.velnodor.paidou.R;

import java.util.LinkedList;
import java.util.List;

public class StickyScrollView extends ScrollView {

  /**
   * Tagged views found in the last layout scan, in depth-first order.
   */
  private List<View> stickyViews;
  private GestureDetector gestureDetector;

  View stickyView;
  /**
   * Vertical shift of the pinned copy; it is zero or negative, and it goes negative as the next
   * tagged view pushes the copy up.
   */
  int stickyOffset;
  private Drawable shadowDrawable;
  private int shadowHeightDp = 10;
  private boolean draggingSticky;
  private Runnable redrawRunnable = new StickyRedrawRunnable(this);

  private float density;
  private boolean needsSyntheticDown = true;

  public StickyScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    shadowDrawable = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
    stickyViews = new LinkedList<View>();
    density = context.getResources().getDisplayMetrics().density;
    gestureDetector = new GestureDetector(context, new StickyGestureListener(this));
    setFadingEdgeLength(0);
  }
  
  private String getTagText(View view){
      // Concatenation turns a null tag into the text "null", so views with no tag never match.
      String tag = view.getTag()+"";
      return tag;
  }

  private void updateStickyView() {
    // find the topmost view below the sticky area, then find the topmost sticky view above that
    View topmostStickyView = null, topmostView = null;
    for (View view : stickyViews) {
        int viewTop = view.getTop() - getScrollY();
        if (viewTop <= 0) {
            if (topmostStickyView == null || viewTop > topmostStickyView.getTop() - getScrollY()) {
                topmostStickyView = view;
            }
        } else if (topmostView == null || viewTop < topmostView.getTop() - getScrollY()) {
            topmostView = view;
        }
    }

    // compute the offset necessary to make the topmost sticky view stick to the top
    if (topmostStickyView != null) {
        // Example: with a pinned height of 50 and the next tagged view 30 pixels below the top,
        // min(0, 30 - 50) = -20 slides the copy 20 pixels up; at 80 pixels below the top the
        // offset stays 0.
        stickyOffset = topmostView == null ? 0 : Math.min(0, topmostView.getTop() - getScrollY() - topmostStickyView.getHeight());
        stickyView = topmostStickyView;
        // keep a single redraw loop running
        removeCallbacks(redrawRunnable);
        post(redrawRunnable);
    } else {
        stickyView = null;
        removeCallbacks(redrawRunnable);
    }
  }

  private void findStickyViews(ViewGroup parent) {
    for (int i = 0, n = parent.getChildCount(); i < n; i++) {
      View child = parent.getChildAt(i);
      // Matches by substring, and a matching group is still searched, so nested tagged views are
      // all collected.
      if (getTagText(child).contains("sticky")) {
        stickyViews.add(child);
      }
      if (child instanceof ViewGroup) {
        findStickyViews((ViewGroup) child);
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (stickyView != null) {
      canvas.save();
      canvas.translate(0, getScrollY() + stickyOffset);
      if (shadowDrawable != null) {
        int left = 0;
        int top = stickyView.getHeight();
        int right = stickyView.getWidth();
        // Shadow height in pixels, rounded: at density 1.75, 10 dp gives 17.5 + 0.5, which the
        // cast turns into 18.
        int bottom = top + (int) (shadowHeightDp * density + 0.5f);
        shadowDrawable.setBounds(left, top, right, bottom);
        shadowDrawable.draw(canvas);
      }
      canvas.clipRect(0, stickyOffset, stickyView.getWidth(), stickyView.getHeight());
      stickyView.draw(canvas);
      canvas.restore();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        // Every gesture starts as a candidate, and later events can only clear the flag, so once a
        // touch leaves the pinned area the flag stays off until the next down.
        draggingSticky = true;
    }
    if (draggingSticky) {
        draggingSticky &= (stickyView != null);
    }
    if (draggingSticky) {
        draggingSticky &= ev.getY() <= stickyView.getHeight() + stickyOffset;
        draggingSticky &= ev.getX() >= stickyView.getLeft();
        draggingSticky &= ev.getX() <= stickyView.getRight();
    }
    // map touches on the pinned copy to the sticky view's real position
    if (draggingSticky) {
        // Example: with a real top of 600, a scroll of 700 and an offset of 0, a touch at y 20
        // shifts by -100 to -80; adding the scroll during child dispatch gives 620, which is 20
        // pixels into the real view.
        ev.offsetLocation(0, (getScrollY() + stickyOffset - stickyView.getTop()) * -1);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (changed) {
        stickyViews.clear();
        // The cast requires the first child to be a ViewGroup.
        findStickyViews((ViewGroup) getChildAt(0));
    }
    updateStickyView();
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    updateStickyView();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (draggingSticky) {
        ev.offsetLocation(0, getScrollY() + stickyOffset - stickyView.getTop());
    }
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        needsSyntheticDown = false;
    }
    // When a gesture reaches this method without its down event, a copy of the current event
    // relabelled as a down is fed to the base class first, so the drag has a starting point.
    if (needsSyntheticDown) {
        MotionEvent down = MotionEvent.obtain(ev);
        down.setAction(MotionEvent.ACTION_DOWN);
        super.onTouchEvent(down);
        down.recycle();
        needsSyntheticDown = false;
    }
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
        needsSyntheticDown = true;
    }
    return super.onTouchEvent(ev);
  }
  
}
