/*
 * Presents a full-width popup with take-photo, pick-photo and cancel buttons over a translucent
 * black background. The two photo buttons forward clicks to the caller's listener. Cancel, or a
 * finger lifted above the inner pop_layout view, dismisses the popup through the helper listeners
 * in this package.
 */
package com.velnodor.paidou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velnodor.paidou.R;

public class HeadImgGatherPopup extends PopupWindow {

    /**
     * Package-private so the touch listener can find the inner layout and compare touch positions
     * with its top edge.
     */
    View contentView;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;

    @SuppressWarnings("deprecation")
    public HeadImgGatherPopup(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.head_img_gather_view, null);
        takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        // Cancel never reaches the caller's listener; it only dismisses the popup.
        cancelButton.setOnClickListener(new DismissClickListener(this));
        pickPhotoButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        setContentView(contentView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        contentView.setOnTouchListener(new OutsideTouchListener(this));
    }
    
}
