/*
 * Draws a pill-shaped switch whose colour and knob side follow toggleState, which starts off; both
 * constructors install a ToggleClickListener that is given this view.
 */
package com.velnodor.paidou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob; a click flips it (ToggleClickListener).
 */
public class ToggleButton extends View {

	private boolean toggleState = false;
	ToggleStateListener toggleStateListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new ToggleClickListener(this));
	}

	public boolean getToggleState() {
		return toggleState;
	}

	/**
	 * Stores the state and redraws only; toggleStateListener is not called here.
	 */
	public void setToggleState(boolean state) {
		toggleState = state;
		invalidate();
	}

	public void setOnToggleStateChangeListener(ToggleStateListener listener) {
		toggleStateListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track's corner radius is half the height, so its ends are semicircles, and the
		// knob's radius is 2 px smaller, centred r from the left when off or r from the right when
		// on; for a 100 x 40 view, r = 20 and the knob sits at x 20 or 80 with radius 18.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(toggleState ? 0xff00c7c0 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(toggleState ? w - r : r, r, r - 2, paint);
	}
}
