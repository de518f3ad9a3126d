/*
 * Screen for binding a payout account. The caller builds it through newIntent with a type, rid and
 * iid, and the user enters a name, a phone number and an account. One TextWatcher, shared by all
 * three fields, enables the submit button only while each field holds non-blank text. On submit,
 * the phone must be 11 digits and the account at most 20 characters, otherwise a toast is shown.
 * The request then sends a BindPayAccountParam, and a successful response returns RESULT_OK with
 * the account in the extra "name" and finishes the screen.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvolio.app.network.restful.api.request.business.BindPayAccountParam;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

public class BindAccountActivity extends AppBarActivity implements TextWatcher {

    private EditText etUserName;
    private EditText etPhoneNumber;
    private EditText etAccount;
    private Button btnSubmit;
    private long userRid;
    private long userIid;
    private int formType;

    public static Intent newIntent(Activity activity, int type, long rid, long iid) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        // These keys must match those read in onCreate, including the "intrest_id" spelling.
        intent.putExtra("type", type);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("绑定收款账号");
        setContentView(R.layout.activity_set_bind_account);
        initView();
        // Missing extras fall back to -1, which bind later sends as the string "-1".
        userRid = getIntent().getLongExtra("role_id", -1);
        userIid = getIntent().getLongExtra("intrest_id", -1);
        formType = getIntent().getIntExtra("type",-1);
    }

    private void initView() {
        etUserName = (EditText) findViewById(R.id.tv_name);
        etPhoneNumber = (EditText) findViewById(R.id.tv_phone);
        etAccount = (EditText) findViewById(R.id.tv_account);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        etUserName.addTextChangedListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etAccount.addTextChangedListener(this);
        // The submit button is routed to this activity's onClick, which handles only btn_submit.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit in any of the three fields and rechecks all of them, so clearing one
        // field disables the button again.
        if (!isEmpty(etUserName) && !isEmpty(etPhoneNumber) && !isEmpty(etAccount)) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                String phone = etPhoneNumber.getText().toString();
                // Requires exactly 11 ASCII digits. Example: "1380000000" has 10 digits and is
                // rejected, and "138-0000-000" fails the digit pattern.
                if (phone.length() != 11 || !phone.matches("[0-9]+")) {
                    BaseUtils.showToast(this, "请输入正确手机号码");
                    return;
                }
                String account = etAccount.getText().toString();
                // Only the length is checked here; blank input never reaches this point, because
                // the button is then disabled.
                if (account.length() > 20) {
                    BaseUtils.showToast(this, "账户格式错误，请重新输入");
                    return;
                }
                // bind takes iid before rid, which is the reverse of newIntent's parameter order.
                bind(userIid, userRid, formType, etUserName.getText().toString(), phone, account);
                break;
        }
    }


    private boolean isEmpty(EditText editText) {
        // Text made only of whitespace, such as "  ", counts as empty once trimmed.
        return TextUtils.isEmpty(editText.getText().toString()) || TextUtils.isEmpty(editText.getText().toString().trim());
    }


    public void bind(long iid, long rid, int type,
                     final String name, String phone, final String account) {
        BindPayAccountParam payAccountParam = new BindPayAccountParam();
        // Both ids are sent as decimal strings.
        payAccountParam.setIid(String.valueOf(iid));
        payAccountParam.setRid(String.valueOf(rid));
        payAccountParam.setPayType(type);
        payAccountParam.setPayAccount(account);
        payAccountParam.setName(name);
        payAccountParam.setContactMobile(phone);
        ApiRequest request = new ApiRequest<>(payAccountParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A response that is not successful leaves the screen open; transport errors go to
                // MyResponseErrorListener.
                if (response.isSuccess()) {
                    BaseUtils.showToast(BindAccountActivity.this, "绑定成功");
                    Intent intent = new Intent();
                    // The "name" extra carries the account number, not the user name that was
                    // entered.
                    intent.putExtra("name",account);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }
}
