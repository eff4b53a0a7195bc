/*
 * Last step of sign-up. It checks the password, hashes it with MD5, and sends a Register request
 * together with the phone number and verify code passed in by the previous screen and the optional
 * invite code. The reply comes back to mHandler, which shows failures as toasts. On success it
 * returns result code 2, closes this screen, opens RegisterFavorableActivity when a product URL
 * came back, and starts refreshes of user info and tasks. The loading dialog shown during the
 * request lives in dialog and is cleared by the handler.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.webservice.cmd.Register;
import com.velnodor.paidou.widget.LoadingDialog;

public class RegisterSubmitActivity extends Activity{

    @ViewInject(R.id.password)
    private EditText passwordEt;

    @ViewInject(R.id.invite_code_edit)
    private EditText inviteCodeEdit;

    /**
     * Loading dialog for the pending request, or null when none is showing. A second tap therefore
     * reuses the open dialog instead of stacking another.
     */
    Dialog dialog=null;

    @OnClick({R.id.btnBack, R.id.submit})
    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.submit:
                String password = passwordEt.getText().toString().trim();
                // checkPsw returns true when the password is invalid, so registration starts only
                // when it returns false.
                if(!checkPsw(password)){
                    register(password);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_submit);
        ViewUtils.inject(this);
    }

    /**
     * Returns true after showing a toast when the password fails a rule. Allowed lengths are 6 to
     * 16 characters inclusive, counted after the caller's trim: for example, 5 characters fail and
     * 16 pass.
     */
    private boolean checkPsw(String psw) {
        boolean flag = true;
        if ("".equals(psw) || psw == null) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (psw.length() < 6) {
            Toast.makeText(this, "密码长度不可小于6位", Toast.LENGTH_SHORT).show();
        } else if (psw.length() > 16) {
            Toast.makeText(this, "密码长度不可大于16位", Toast.LENGTH_SHORT).show();
        } else {
            flag = false;
        }
        return flag;
    }

    private void register(String psw){
        Intent it=getIntent();
        String strPhone = it.getStringExtra("strPhone");
        String strVefifyCode = it.getStringExtra("strVefifyCode");
        // Only the MD5 hash of the password goes into the request.
        String strPsw = Md5Util.md5(psw);
        String inviteCode = inviteCodeEdit.getText().toString().trim();

        // mHandler is declared further down but is a field initializer, so it is set at
        // construction, before any click. 30001 is the code the handler switches on to recognise
        // this reply.
        Register request = new Register(strPhone, strVefifyCode, strPsw, MyApp.deviceId, inviteCode, mHandler, 30001, null);

        if (dialog==null){
            dialog= LoadingDialog.create(this,"正在注册，请等待...");
            dialog.show();
        }

        request.execute();
    }

    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 30001:
                    Register request = (Register) msg.obj;
                    // statuses 2..6 are request failures
                    if (request.status >= 2 && request.status <= 6) {
                        Toast.makeText(RegisterSubmitActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                    } else if (!(request == null || request.result == null || request.result.err_code != 0)) {

                        try {
                            if (TextUtils.isEmpty(request.result.product_url)){
                                // Result code 2 is the same whether or not an offer page is
                                // opened.
                                setResult(2);
                                finish();
                            }else {
                                Intent intent = new Intent(RegisterSubmitActivity.this,
                                        RegisterFavorableActivity.class);
                                intent.putExtra("product_url", request.result.product_url);
                                // The offer page is started before this activity finishes, so it
                                // takes this screen's place.
                                startActivity(intent);
                                setResult(2);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These sit after the try block, so the refreshes start even if the
                        // navigation above throws.
                        InitDataService.startRefreshUserInfo(RegisterSubmitActivity.this);
                        InitDataService.startRefreshTasks(RegisterSubmitActivity.this);
                        InitDataService.startRefreshIndexTasks(RegisterSubmitActivity.this);

                    } else {
                        ToastUtil.show(getApplicationContext(), "注册失败");
                    }
                    break;
            }

            // Runs after every message, including unmatched codes, so the dialog is dismissed once
            // any reply arrives and the next request can create a fresh one.
            if (dialog!=null){
                dialog.dismiss();
                dialog=null;
            }
        }
    };

}
