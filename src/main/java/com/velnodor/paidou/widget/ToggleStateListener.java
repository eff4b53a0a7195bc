/*
 * Callback interface through which a toggle reports its new state.
 */
package com.velnodor.paidou.widget;

public interface ToggleStateListener {
    
    public void onToggleStateChange(boolean state);
    
}
