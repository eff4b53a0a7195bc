/*
 * Touch listener for the photo popup's content view that dismisses the popup when a finger lifts
 * above the top of the inner pop_layout view.
 */
package com.velnodor.paidou.widget;

import android.view.MotionEvent;
import android.view.View;

import com.velnodor.paidou.R;

class OutsideTouchListener implements View.OnTouchListener {
    
    final HeadImgGatherPopup popup;

    OutsideTouchListener(HeadImgGatherPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        // Returning true consumes every touch, including the ones that do not dismiss the popup.
        return true;
    }
    
}
