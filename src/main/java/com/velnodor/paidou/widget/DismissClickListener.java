/*
 * Click listener that dismisses the popup it was built with, whichever view was clicked.
 */
package com.velnodor.paidou.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    
    final HeadImgGatherPopup popup;

    DismissClickListener(HeadImgGatherPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
    
}
