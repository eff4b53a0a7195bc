/*
 * A form item that lets the user pick one entry from the JSON "options" array. The constructor
 * draws a tappable row showing the chosen option's label. Tapping the row opens a dialog list that
 * getDialog builds once and OptionsAdapter fills. A choice goes through selectOption, which stores
 * selectedIndex and updates the label and a coloured value line from the option's rel_ fields.
 * getValue reports the chosen option's value, or null when an optional checkbox exists and is
 * unchecked. selectOption uses valueView, which only addValueView creates, so that view must exist
 * before the constructor's selectOption(0) call.
 */
package com.unionpay.mobile.android.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.data.ColorStyleChecker;
import com.unionpay.mobile.android.global.UiConstants;
import com.unionpay.mobile.android.global.UiStyles;
import com.unionpay.mobile.android.resource.ResourceManager;
import com.unionpay.mobile.android.upwidget.CheckBoxItem;
import com.unionpay.mobile.android.upwidget.CheckBoxListener;
import com.unionpay.mobile.android.utils.DensityUtils;
import com.unionpay.mobile.android.utils.JsonUtils;
import com.unionpay.mobile.android.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OptionPicker extends JsonFormItem implements CheckBoxListener {
    private TextView valueView;
    private TextView labelView;
    private CheckBoxItem checkBox;
    private RelativeLayout container;
    private DialogInterface.OnClickListener optionClickListener;
    /**
     * Created lazily by getDialog and reused for every later opening; package-visible so the item
     * click listener can dismiss it.
     */
    AlertDialog dialog;
    /**
     * Created together with the dialog, once.
     */
    OptionsAdapter adapter;

    /**
     * Index into optionArray of the current choice; it starts at 0, and OptionsAdapter reads it to
     * place the check mark.
     */
    int selectedIndex;
    /**
     * OptionsAdapter treats a null array as zero rows.
     */
    JSONArray optionArray;
    /**
     * The dialog's title text.
     */
    String header;

    public OptionPicker(Context context, JSONObject json) {
        super(context, json);
        optionClickListener = new DialogOptionClickListener(this);
        selectedIndex = 0;
        optionArray = JsonUtils.getArray(super.json, "options");
        header = JsonUtils.getString(json, "header");
        // A missing or empty header is replaced with a fixed default, so getDialog's title check
        // passes.
        if (isEmpty(header)) {
            header = "\u8bf7\u9009\u62e9";
        }

        /* 创建容器 */
        Drawable bg = ResourceManager.getInstance(this.context).getDrawable(2014);
        container = new RelativeLayout(this.context);
        container.setBackgroundDrawable(bg);
        // The whole row is the tap target that opens the dialog.
        container.setOnClickListener(new HeaderClickListener(this));
        // Row height follows the shared item height, vertically centred in rootLayout.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiConstants.itemHeight);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rootLayout.addView(container, containerParams);

        /* 右侧添加图标 */
        ImageView imageView =  new ImageView(this.context);
        // The icon gets its hash code as its id so the label can be placed LEFT_OF it.
        imageView.setId(imageView.hashCode());
        imageView.setBackgroundDrawable(ResourceManager.getInstance(this.context).getDrawable(1002));
        int size = DensityUtils.dp2px(this.context, 15);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size, size);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageParams.rightMargin = DensityUtils.dp2px(this.context, 10);
        container.addView(imageView, imageParams);

        labelView = new TextView(this.context);
        labelView.setTextSize(UiStyles.textSize);
        // Long labels are cut in the middle to one line, keeping both ends visible.
        labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        labelView.setSingleLine(true);
        labelView.setTextColor(0xFF666666);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        labelParams.addRule(RelativeLayout.LEFT_OF, imageView.getId());
        labelParams.leftMargin = DensityUtils.dp2px(this.context, 10);
        labelParams.rightMargin = labelParams.leftMargin;
        container.addView(labelView, labelParams);

        // checkBox is set only by addCheckBox. With a checkbox present, the row starts enabled
        // only when the box is checked; without one, it is enabled.
        boolean enabled = true;
        if (checkBox != null) {
            enabled = checkBox.isChecked();
        }
        container.setEnabled(enabled);
        container.setClickable(enabled);

        // Shows the first option as the initial choice, so getValue reports option 0 until the
        // user picks another.
        selectOption(0);
    }

    /* 获得 dialog view */
    final Dialog getDialog() {
        // The first call builds the dialog and its adapter; later calls return the same instance.
        // The adapter reads selectedIndex whenever it builds a row.
        if (dialog == null) {
            adapter = new OptionsAdapter(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setInverseBackgroundForced(false);
            dialog = builder.create();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            int borderWidth = DensityUtils.dp2px(context, 1);
            LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The title row gets the shared vertical margin above and below.
            borderParams.topMargin = borderParams.bottomMargin = UiStyles.verticalMargin;
            LinearLayout titleLayout = null;
            if (!isEmpty(header)) {
                titleLayout = new LinearLayout(context);
                titleLayout.setBackgroundColor(Color.WHITE);
                TextView titleLabel = new TextView(context);
                titleLabel.setText(header);
                titleLabel.setTextSize(UiStyles.textSize);
                titleLabel.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lParams.gravity = Gravity.CENTER_VERTICAL;
                lParams.leftMargin = DensityUtils.dp2px(context, 15);
                titleLayout.addView(titleLabel, lParams);
            }
            if (titleLayout != null) {
                layout.addView(titleLayout, borderParams);
            }
            // A 1 dp light grey line separates the title from the list, and the list dividers use
            // the same width.
            borderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, borderWidth);
            LinearLayout border = new LinearLayout(context);
            border.setBackgroundColor(Color.LTGRAY);
            layout.addView(border, borderParams);
            ListView optionList = new ListView(context);
            optionList.setDivider(new ColorDrawable(Color.LTGRAY));
            optionList.setAdapter(adapter);
            optionList.setDividerHeight(borderWidth);
            optionList.setOnItemClickListener(new OptionItemClickListener(this));
            layout.addView(optionList);
            // The dialog's content is the custom layout, and the window background is made
            // transparent so only the white layout shows.
            dialog.setView(layout, -1, -1, -1, -1);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Reads one string field of the option at index, giving the empty string when
     * JsonUtils.getItem returns null, so callers can test the result with isEmpty. Entries are
     * cast to JSONObject, so the options array must hold objects.
     */
    private String getOptionValue(int index, String key) {
        Object option = JsonUtils.getItem(optionArray, index);
        return option != null ? JsonUtils.getString((JSONObject) option, key) : "";
    }

    /**
     * Builds the JSON config that CheckBoxItem is created from: the item's label and checked flag
     * plus fixed small-style and not-required settings. A JSONException is only printed, and
     * whatever was put so far is returned.
     */
    private static JSONObject buildCheckBoxJson(String label, String checked) {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("checked", checked);
            json.put("ckb_style", "small");
            json.put("required", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Also called with the dialog's row position, so index is a position in optionArray. The label
     * always changes. The value line shows only when the option has both rel_label and rel_value,
     * as the two joined together with only the value part coloured.
     */
    void selectOption(int index) {
        selectedIndex = index;
        if (labelView != null) {
            labelView.setText(getOptionValue(index, "label"));
        }
        String field = getOptionValue(index, "rel_label");
        String value = getOptionValue(index, "rel_value");
        String color = getOptionValue(index, "rel_value_style");
        if (!isEmpty(field) && !isEmpty(value)) {
            // The colour gets an opaque alpha prefix. For example, a style of "336699" becomes
            // "#ff336699". With no style the value keeps the line's own colour.
            String valueStyle = "#ff";
            // A colour name accepted by ColorStyleChecker is parsed, and only its RGB part is
            // kept.
            if (ColorStyleChecker.isColorName(color)) {
                valueStyle = valueStyle + String.format("%06x", Color.parseColor(color) & 0xffffff);
            } else if (isEmpty(color)) {
                valueStyle = valueStyle + String.format("%06x", valueView.getCurrentTextColor() & 0xffffff);
            } else {
                // Any other style is taken as the hex digits themselves and appended after the
                // alpha prefix; Color.parseColor throws IllegalArgumentException if the result is
                // not a valid colour.
                valueStyle = valueStyle + color;
            }
            int spanColor = Color.parseColor(valueStyle);
            SpannableString str = new SpannableString(field + value);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(spanColor);
            int fLen = field.length();
            int vLen = value.length();
            if (TextUtils.isEmpty(value)) {
                vLen = 0;
            }
            // The span covers only the value part: with rel_label "Fee: " (5 chars) and rel_value
            // "10", characters 5 to 7 are coloured and the label part keeps the default colour.
            str.setSpan(colorSpan, fLen, fLen + vLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueView.setText(str);
            valueView.setVisibility(View.VISIBLE);
        } else {
            // An option without both rel_ fields clears and hides the value line.
            valueView.setText("");
            valueView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isEditable() {
        // Every selection counts as editable.
        return true;
    }

    @Override
    public final boolean isValid() {
        // Any held index is accepted without checking.
        return true;
    }

    @Override
    protected final boolean addCheckBox(String label) {
        // An empty or missing label adds no checkbox and leaves checkBox null, so getValue never
        // nulls the value; the method returns true either way.
        if (isEmpty(label)) {
            return true;
        }
        // The box starts from the item's own checked field, and this picker is registered as its
        // listener.
        JSONObject checkJson = buildCheckBoxJson(label, JsonUtils.getString(json, "checked"));
        checkBox = new CheckBoxItem(context, checkJson, null);
        checkBox.init();
        checkBox.setTextSize(UiStyles.textSize);
        checkBox.setListener(this);
        int margin = DensityUtils.dp2px(context, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.bottomMargin = margin;
        // The checkbox goes into this item's own layout, not into the row container.
        addView(checkBox, params);
        return true;
    }

    @Override
    protected final boolean addValueView() {
        // Creates the value line that selectOption fills; it starts hidden and stays hidden until
        // an option carries rel_label and rel_value.
        valueView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(context, 5);
        valueView.setTextSize(UiStyles.textSize);
        addView(valueView, params);
        valueView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public final String getValue() {
        // Returns what getOptionValue gives for the chosen option's value field, or null when a
        // checkbox exists and is unchecked, which makes toJsonFragment emit nothing for this item.
        // Each call logs the key and value.
        String value = getOptionValue(selectedIndex, "value");
        if (checkBox != null && !checkBox.isChecked()) {
            value = null;
        }
        LogUtils.log("uppay", getKey() + " : " + value);
        return value;
    }

    @Override
    public final void setItemEnabled(boolean enabled) {
        // Does nothing before the container exists. Otherwise it toggles the row's tap, and shows
        // the value line only when enabled and non-empty; an empty line stays hidden either way.
        if (container != null) {
            container.setEnabled(enabled);
            container.setClickable(enabled);
            if (valueView != null) {
                if (TextUtils.isEmpty(valueView.getText().toString())) {
                    valueView.setVisibility(View.GONE);
                } else {
                    valueView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
