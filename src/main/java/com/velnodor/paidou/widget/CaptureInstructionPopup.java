/*
 * Shows an inflated instruction layout in a popup window that is sized to its content, has a fully
 * transparent background and takes focus.
 */
package com.velnodor.paidou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velnodor.paidou.R;

public class CaptureInstructionPopup extends PopupWindow {
    
    private View contentView;

    /**
     * Inflating with a null parent means layout params on the root of the layout file are not
     * applied, so the width and height set below decide the size.
     */
    public CaptureInstructionPopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.capture_instruction_pop_view, null);
        setContentView(contentView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }

}
