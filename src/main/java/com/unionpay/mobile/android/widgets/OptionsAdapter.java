/*
 * Supplies the option dialog's rows from the picker's optionArray, each with a check-mark slot on
 * the left and the option label beside it; only the row at selectedIndex shows the mark.
 */
package com.unionpay.mobile.android.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.global.UiStyles;
import com.unionpay.mobile.android.resource.ResourceManager;
import com.unionpay.mobile.android.utils.DensityUtils;
import com.unionpay.mobile.android.utils.JsonUtils;

import org.json.JSONObject;

final class OptionsAdapter extends BaseAdapter {
    final OptionPicker outer;
    /* 保存外部类对象，用于在内部类中引用外部类属性 */
    OptionsAdapter(OptionPicker optionPicker) {
        outer = optionPicker;
    }

    @Override
    public final int getCount() {
        // No options array means an empty list.
        return outer.optionArray == null ? 0 : outer.optionArray.length();
    }

    @Override
    public final Object getItem(int position) {
        // Entries are cast to JSONObject, matching how OptionPicker reads them.
        return outer.optionArray != null ? (JSONObject) JsonUtils.getItem(outer.optionArray, position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call, and convertView is not reused.
        JSONObject option = (JSONObject) getItem(position);
        RelativeLayout layout = new RelativeLayout(outer.context);
        layout.setMinimumHeight(UiStyles.listItemHeight);
        ImageView imageView = new ImageView(outer.context);
        // INVISIBLE rather than GONE keeps the slot's space, so labels line up whether or not a
        // row is checked.
        imageView.setVisibility(View.INVISIBLE);
        Drawable checkMark = ResourceManager.getInstance(outer.context).getDrawable(1012);
        // The mark appears only on the selected row, and only when the drawable is found.
        if (checkMark != null && position == outer.selectedIndex) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundDrawable(checkMark);
        }
        imageView.setId(imageView.hashCode());
        // A 20 dp square mark placed 15 dp from the left edge.
        int size = DensityUtils.dp2px(outer.context, 20f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = DensityUtils.dp2px(outer.context, 15f);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layout.addView(imageView, params);
        TextView titleLabel = new TextView(outer.context);
        titleLabel.setText(JsonUtils.getString(option, "label"));
        titleLabel.setTextSize(UiStyles.textSize);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dp2px(outer.context, 15f);
        params.leftMargin = DensityUtils.dp2px(outer.context, 15f);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // RIGHT_OF takes a view id; this works because the image's id was set to its hash code
        // just above.
        params.addRule(RelativeLayout.RIGHT_OF, imageView.hashCode());
        layout.addView(titleLabel, params);
        return layout;
    }
}
