/*
 * A horizontal form row with a title label on the left and, on the right, a single-line EditText,
 * a clear icon and an optional strip of extra icons. Three helper listeners share the
 * package-visible fields editText, clearButton, editable, inputListener and focusListener. The
 * text watcher and focus listener show the clear icon only while the field is focused, editable
 * and non-empty, and the clear listener empties the text. Callers configure the row through
 * setters after construction, and disableEdit turns it into a read-only display.
 */
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.global.UiConstants;
import com.unionpay.mobile.android.global.UiStyles;
import com.unionpay.mobile.android.utils.DensityUtils;

public final class InputField extends LinearLayout implements View.OnClickListener {
    private Context context = null;
    /**
     * Package-visible so the watcher and focus listener can read its focus state and text; it is
     * created once in the constructor and never replaced.
     */
    EditText editText = null;
    ImageView clearButton = null;
    /**
     * Starts true and only disableEdit sets it false; once it is false, hasText reports false, so
     * the helper listeners keep the clear icon hidden.
     */
    boolean editable = true;
    /**
     * Receives clear, tap and focus events; tap events arrive only after setInputEventListener has
     * also registered this row as the EditText's click listener.
     */
    InputEventListener inputListener = null;
    /**
     * A second, independent focus receiver, notified after inputListener with the same flag.
     */
    FocusCallback focusListener = null;
    private TextView titleView = null;
    private LinearLayout iconContainer;
    private int rowHeight;
    private Drawable clearDrawable;

    /**
     * These are built during field initialization, which Java runs before the constructor body, so
     * they already exist when the constructor attaches them to the child views.
     */
    private View.OnClickListener clearClickListener = new ClearClickListener(this);
    private TextWatcher textWatcher = new InputTextWatcher(this);
    private View.OnFocusChangeListener focusChangeListener = new InputFocusListener(this);

    public InputField(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        rowHeight = UiConstants.itemHeight;
        // The row fills its parent in both directions; a caller that wants a fixed height must
        // replace these layout params.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        LinearLayout.LayoutParams headerParams;
        TextView titleView = new TextView(context);
        headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        headerParams.leftMargin = DensityUtils.dp2px(context, 10.0f);
        // The title takes only the width its text needs, and the relative layout added next gets
        // the remaining width.
        addView(titleView, headerParams);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setTextSize(UiStyles.textSize);
        titleView.setTextColor(0xFF333333);
        this.titleView = titleView;

        /* 增加一个相对布局，用于输入框内的布局 */
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(layout, layoutParams);

        RelativeLayout.LayoutParams params;

        /* icon container is empty and hidden at first */
        iconContainer = new LinearLayout(context);
        iconContainer.setGravity(Gravity.CENTER_VERTICAL);
        // RelativeLayout rules refer to siblings by id, so each anchor view gets its hash code as
        // its id before any LEFT_OF rule names it.
        iconContainer.setId(iconContainer.hashCode());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Stays hidden until addExtraView puts a first view into it.
        iconContainer.setVisibility(View.GONE);
        layout.addView(iconContainer, params);

        /* 输入框域 */
        RelativeLayout editLayout = new RelativeLayout(context);
        editLayout.setGravity(Gravity.CENTER_VERTICAL);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The edit area ends where the icon strip begins, 10 dp short of it.
        params.addRule(RelativeLayout.LEFT_OF, iconContainer.getId());
        params.rightMargin = DensityUtils.dp2px(context, 10.0f);
        layout.addView(editLayout, params);

        /* clear icon is hidden at first */
        clearButton = new ImageView(context);
        clearButton.setId(clearButton.hashCode());
        clearButton.setBackgroundDrawable(clearDrawable);
        clearButton.setOnClickListener(clearClickListener);
        // Starts hidden; from then on the text watcher and focus listener decide when it shows.
        clearButton.setVisibility(View.GONE);
        clearButton.setId(clearButton.hashCode());
        clearButton.setAdjustViewBounds(true);
        // A 30 dp square, with dp converted to pixels for the device density.
        int size = DensityUtils.dp2px(context, 30.0f);
        params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        editLayout.addView(clearButton, params);

        /* input view */
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setTextSize(UiStyles.textSize);
        editText.setTextColor(0xFF666666);
        editText.setHintTextColor(0x77666666);
        editText.setBackgroundDrawable(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(DensityUtils.dp2px(context, 10.0f), 0, 0, 0);
        // The watcher runs on every change, including the setText calls made by setText and
        // clearText, so the clear icon follows programmatic edits too.
        editText.addTextChangedListener(textWatcher);
        // editable is still true at this point, so the focus listener is always attached here;
        // disableEdit does not detach it later.
        if (editable) {
            editText.setOnFocusChangeListener(focusChangeListener);
        }
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text stops at the clear icon's left edge, so typed text never runs under the icon.
        params.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        editLayout.addView(editText, params);
    }

    /**
     * Both helper listeners use this to decide whether the clear icon may show. It needs the
     * EditText, non-empty text and an editable field, and the null check comes first so getText is
     * never reached without an EditText.
     */
    boolean hasText() {
        return editText != null && getText().length() != 0 && editable;
    }

    /**
     * Returns the title view so callers can style it further.
     */
    public final TextView setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
        return titleView;
    }

    /**
     * A null drawable leaves the current background unchanged; the method returns this so calls
     * can be chained.
     */
    public final InputField setClearDrawable(Drawable clearDrawable) {
        if (clearDrawable != null) {
            clearButton.setBackgroundDrawable(clearDrawable);
        }
        return this;
    }

    /**
     * Dropping the key listener stops typing and setFocusable(false) stops focus, so neither
     * helper listener shows the clear icon again, and an icon that is visible is hidden at once.
     * Editor-action listeners set after this call are ignored.
     */
    public final void disableEdit() {
        editable = false;
        if (editText != null) {
            editText.setKeyListener(null);
            editText.setFocusable(false);
            if (clearButton != null && clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes an InputType flag combination and passes it to the EditText unchanged.
     */
    public final void setInputType(int mode) {
        if (editText != null) {
            editText.setInputType(mode);
        }
    }

    /**
     * Appends the filter after any existing ones instead of replacing them, so earlier filters
     * still run first. For example, an existing length filter followed by a new character filter
     * gives a two-element array in that order.
     */
    public final void addInputFilter(InputFilter filter) {
        InputFilter[] filterArray = {filter};
        if (editText != null) {
            InputFilter[] array = editText.getFilters();
            if (array == null) {
                editText.setFilters(filterArray);
            } else {
                InputFilter[] newFilter = new InputFilter[(array.length + filterArray.length)];
                System.arraycopy(array, 0, newFilter, 0, array.length);
                System.arraycopy(filterArray, 0, newFilter, array.length, filterArray.length);
                editText.setFilters(newFilter);
            }
        }
    }

    /**
     * Adds to the internal watcher that drives the clear icon rather than replacing it; a null
     * watcher is ignored.
     */
    public final void addTextWatcher(TextWatcher watcher) {
        if (editText != null && watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Each call appends a view to the right-hand icon strip and makes the strip visible; the edit
     * area shrinks to make room because it is laid out to the strip's left.
     */
    public final void addExtraView(View view, LinearLayout.LayoutParams layoutParams) {
        if (view != null && iconContainer != null) {
            iconContainer.addView(view, layoutParams);
            iconContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no effect once disableEdit has run, but a listener set before disableEdit stays
     * attached.
     */
    public final void setEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (editText != null && editable) {
            editText.setOnEditorActionListener(editorActionListener);
        }
    }

    /**
     * Only stores the callback; the constructor's focus listener reads this field on every focus
     * change, so it may be set at any time.
     */
    public final void setFocusCallback(FocusCallback focusCallback) {
        focusListener = focusCallback;
    }

    /**
     * Besides storing the listener, this registers the row as the EditText's click listener, which
     * is what routes taps to onInputClicked. Passing null keeps that registration, and onClick
     * then does nothing.
     */
    public final void setInputEventListener(InputEventListener inputEventListener) {
        inputListener = inputEventListener;
        if (editText != null) {
            editText.setOnClickListener(this);
        }
    }

    /**
     * Returns null only when the EditText is missing; an empty field gives an empty string.
     */
    public final String getText() {
        return editText != null ? editText.getText().toString() : null;
    }

    /**
     * The index must lie within the current text length, because EditText rejects other values
     * with an exception.
     */
    public final void setSelection(int index) {
        if (editText != null) {
            editText.setSelection(index);
        }
    }

    /**
     * A null hint is ignored rather than clearing the current one.
     */
    public final void setHint(String hint) {
        if (editText != null && hint != null) {
            editText.setHint(hint);
        }
    }

    /**
     * Returns the live Editable, so changes made through it reach the field and fire its watchers.
     */
    public final Editable getEditable() {
        return editText != null ? editText.getText() : null;
    }

    /**
     * A null text is ignored; use clearText to empty the field.
     */
    public final void setText(String text) {
        if (editText != null && text != null) {
            editText.setText(text);
        }
    }

    public final void disableLongClick() {
        if (editText != null) {
            editText.setLongClickable(false);
        }
    }

    /**
     * Setting empty text fires the watcher first, which hides the clear icon, and only then is
     * onTextCleared called, so the listener sees a field that is already empty.
     */
    public final void clearText() {
        if (editText != null) {
            editText.setText("");
            if (inputListener != null) {
                inputListener.onTextCleared();
            }
        }
    }

    /**
     * Called for taps on the EditText once setInputEventListener has registered this row; the row
     * itself is never given this listener here.
     */
    @Override
    public final void onClick(View v) {
        if (inputListener != null) {
            inputListener.onInputClicked();
        }
    }

    /**
     * Overridden so touch listeners go to the EditText instead of the row, which gets no touch
     * listener from this method.
     */
    @Override
    public final void setOnTouchListener(View.OnTouchListener touchListener) {
        if (editText != null) {
            editText.setOnTouchListener(touchListener);
        }
    }
}
