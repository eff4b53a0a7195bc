/*
 * Builds, but does not show, a title-less dialog with a spinner and then a message in one row,
 * padded by 16 dp converted to pixels for the screen density.
 */
package com.velnodor.paidou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnodor.paidou.util.DensityUtil;

/**
 * A spinner with a message; the caller shows and dismisses it.
 */
public class LoadingDialog {

	public static Dialog create(Context context, String msg) {
		int pad = DensityUtil.dpToPx(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		// Only left padding on the text, so it sits one pad away from the spinner.
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Touches outside do not close it, but the back key still can, because setCancelable is
		// left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
