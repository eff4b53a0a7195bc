/*
 * Builds a themed dialog with a code input field and two buttons, widened to 80 percent of the
 * display width when it is created. Both buttons report to the single listener passed in, so that
 * listener must tell them apart, for example by view id. The input field is public so the caller
 * can read the entered text.
 */
package com.velnodor.paidou.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnodor.paidou.R;

public class CdkeyDialog extends Dialog{
    
    /**
     * Null until onCreate runs, which happens when the dialog is first shown.
     */
    public EditText cdkeyInput;
    private TextView checkButton;
    private Button closeButton;
    Activity activity;
    private View.OnClickListener clickListener;

    public CdkeyDialog(Activity activity, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_cdkey_pop_win);
        cdkeyInput = (EditText) findViewById(R.id.edit_cdkey);
        Window dialogWindow = getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For a display 1080 pixels wide this gives 864 pixels; the cast drops any fraction.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
        dialogWindow.setAttributes(p);
        checkButton = (TextView) findViewById(R.id.check_cdkey_btn);
        closeButton = (Button) findViewById(R.id.close_dialog_btn);
        checkButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }
     
}
