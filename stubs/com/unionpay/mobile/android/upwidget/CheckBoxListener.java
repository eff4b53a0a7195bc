// Stand-in for the UnionPay plug-in's checkbox callback (not served by any registry): a ticked box
// enables the form item it belongs to, an unticked one disables it.
package com.unionpay.mobile.android.upwidget;

public interface CheckBoxListener {
    void setItemEnabled(boolean enabled);
}
