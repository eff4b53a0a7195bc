// Stand-in for the SwipeListView library (not served by any registry): the listener with empty hooks.
package com.fortysevendeg.android.swipelistview;

public class BaseSwipeListViewListener {

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    public void onLastListItem() {
    }

    public void onFirstListItem() {
    }

    public void onListChanged() {
    }
}
