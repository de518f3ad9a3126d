/*
 * Signs in with account and password and returns to the home screen. When opened with from 4, the
 * stored session is cleared as the screen is created. The login button posts the credentials. On
 * success the token, user id and roles are saved and IndexActivity is brought back with CLEAR_TOP,
 * which closes the screens above it; its onResume then finds the signed-in session.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.LoginResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Sign-in with account and password. "from" is 2 when a guest is sent here and 4 after a logout,
 * which ends the session.
 */
public class LoginActivity extends AppBarActivity {

    private EditText etAccount, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("登录");
        setContentView(R.layout.activity_login);
        // Any other from value, 2 included, keeps the current session until a successful login
        // replaces it.
        if (getIntent().getIntExtra("from", 0) == 4) {
            BaseApplication.clearSession();
        }
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            // Only the account is trimmed; the password is sent exactly as typed.
            login(etAccount.getText().toString().trim(), etPassword.getText().toString());
        }
    }

    private void login(String account, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.REGISTER_V2_LOGIN_URL);
        param.setResponseClazz(LoginResponse.class);
        param.putParam("account", account);
        param.putParam("password", password);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<LoginResponse>(this) {
            @Override
            public void onResponse(LoginResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Uses the overload without the guest flag that IndexActivity's guest sign-in
                    // passes.
                    BaseApplication.saveSession(response.getToken(), response.getUserId(), response.getRoles());
                    Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
