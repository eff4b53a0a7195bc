/*
 * Maps clicks on the four line radio buttons to line numbers 1 through 4 on the popup; clicks from
 * any other view id are ignored.
 */
package com.velnodor.paidou.widget;

import android.view.View;

import com.velnodor.paidou.R;

class SubwayLineClickListener implements View.OnClickListener {
    
    final SubwayLinePopup popup;

    SubwayLineClickListener(SubwayLinePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Each radio id passes its own number, so a new button needs both a case here and a
        // matching branch in selectLine.
        switch (v.getId()) {
        case R.id.radio_one_line:
             popup.selectLine(1);
             break;
        case R.id.radio_two_line:
            popup.selectLine(2);
            break;
        case R.id.radio_three_line:
            popup.selectLine(3);
            break;
        case R.id.radio_four_line:
            popup.selectLine(4);
            break;
        default:
            break;
        }
    }
    
}
