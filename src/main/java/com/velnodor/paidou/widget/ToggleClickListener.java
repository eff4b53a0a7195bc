/*
 * Click listener that flips the toggle button's state, reports the new state to its registered
 * listener if there is one, and requests a redraw.
 */
package com.velnodor.paidou.widget;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ToggleButton toggleButton;
    
    ToggleClickListener(ToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }
    
    @Override
    public void onClick(View v) {
        if (toggleButton.getToggleState()) {
            toggleButton.setToggleState(false);
        } else {
            toggleButton.setToggleState(true);
        }
        if(toggleButton.toggleStateListener != null) {
            // Called after the flip, so the listener receives the new state.
            toggleButton.toggleStateListener.onToggleStateChange(toggleButton.getToggleState());
        }
        toggleButton.postInvalidate();
    }
    
}
