// Stand-in for the UnionPay plug-in's activity base (not served by any registry): asks the subclass for
// its engine (b()) and first page (b(1)), shows the page, and hands the engine's answer back to the
// caller in the result extra pay_result.
package com.unionpay.mobile.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.mobile.android.nocard.utils.UPPayEngine;
import com.unionpay.mobile.android.nocard.views.b;

public abstract class BaseActivity extends Activity {
    private UPPayEngine engine;

    public abstract UPPayEngine b();

    public abstract b b(int page);

    public final UPPayEngine getEngine() {
        return engine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = b();
        setContentView(b(1));
        setResult(RESULT_OK, new Intent().putExtra("pay_result", engine.getPayResult()));
    }
}
