/*
 * Shows a themed confirmation dialog with the score given at construction, widened to 80 percent
 * of the display width. Its one confirm button is wired to the caller's listener.
 */
package com.velnodor.paidou.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnodor.paidou.R;

public class CheckSuccessDialog extends Dialog{
    
    private TextView confirmButton;
    Activity activity;
    private View.OnClickListener clickListener;
    private int score;

    public CheckSuccessDialog(Activity activity, int score, int theme, View.OnClickListener clickListener) {
        super(activity, theme);
        this.activity = activity;
        this.clickListener = clickListener;
        // Read only in onCreate, which turns it into text by concatenating it with an empty
        // string, because setText with a bare int would look it up as a string resource id.
        this.score = score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_success_pop_win);
        ((TextView)findViewById(R.id.score_value)).setText(score+"");
        Window dialogWindow = getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
        dialogWindow.setAttributes(p);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(clickListener);
    }
     
}
