/*
 * Sign-up form for a mate entry passed as JSON in the "obj" extra. It asks for name, phone and
 * sex, prefilling them from the user's role in the bound interest. On submit it makes sure the
 * user has a role in the entry's interest, then posts the contact to the join endpoint. On success
 * it finishes with RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinMeetActivity extends AppBarActivity {

    private EditText mEtName;
    private EditText mEtPhoneNum;
    private RadioButton rbMan;
    private RadioButton rbWoMan;

    private MateInfo mateInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meet);

        String mateInfoStr = getIntent().getStringExtra("obj");
        // Parsed once; its title, id and iid are used for the app bar, the role lookup and the
        // request.
        mateInfo = MyGsonUtils.fromJson(mateInfoStr,MateInfo.class);

        setAppBarTitle(mateInfo.getTitle());

        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);


        btnSubmit.setOnClickListener(this);

        fillDefaultData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btn_submit:
                if(checkContentComplete()){
                    // 1 when the man button is checked, otherwise 2. checkContentComplete has
                    // already ensured that one of them is checked.
                    int sex = rbMan.isChecked() ? 1 : 2;
                    // The role is looked up by the mate's iid, while the prefilled defaults come
                    // from the bound iid. Without a role there, the user joins that interest first.
                    UserRole role = AppApplication.getCurrentUserRole(mateInfo.getIid());
                    if (role == null) {
                        // After the join request, the submit button is clicked again only when the
                        // result is 0 and a role now exists, so validation reruns and the new role
                        // is used. Any other result just stops.
                        JoinInInterestUtil.JoinInInterestRequest(this, mateInfo.getIid(), true, new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int result, List<UserRole> userRoleList) {
                                if (result == 0 && AppApplication.getCurrentUserRole(mateInfo.getIid()) != null) {
                                    findViewById(R.id.btn_submit).performClick();
                                }
                            }
                        });
                        break;
                    }
                    joinMate(mateInfo.getId(),mateInfo.getIid(),role.getUid(),role.getId(), mEtName.getText().toString(),
                            mEtPhoneNum.getText().toString(),role.getBackgroundImgPath(),sex);
                }
                break;

        }
    }

    /**
     * Without a role for the bound iid the fields stay as the layout left them. Any sex other than
     * 1 selects the woman button.
     */
    private void fillDefaultData(){
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        if(role != null){
            mEtName.setText(role.getNickname());
            if(role.getSex() == 1){
                rbMan.setChecked(true);
                rbWoMan.setChecked(false);
            }else{
                rbWoMan.setChecked(true);
                rbMan.setChecked(false);
            }
        }
    }

    /**
     * Checks name, then sex, then phone, and toasts only the first missing one. It returns true
     * only when all three are filled.
     */
    private boolean checkContentComplete(){
        boolean complete = false;
        if(TextUtils.isEmpty(mEtName.getText())){
            BaseUtils.showToast(this,"姓名不能为空");
        }else if((!rbMan.isChecked()) && (!rbWoMan.isChecked())){
            BaseUtils.showToast(this,"请选择性别");
        }else if(TextUtils.isEmpty(mEtPhoneNum.getText())){
            BaseUtils.showToast(this,"手机号码不能为空");
        }else{
            complete = true;
        }
        return complete;
    }

    /**
     * The single contact is wrapped in a list and sent as JSON under "infos". A null headUrl is
     * sent as an empty string.
     */
    private void joinMate(long mateId ,long iid , long uid, long rid, String name,String phone,String headUrl,int sex){
        ArrayList<ActivityContactInfo> activityContactInfos = new ArrayList<>();
        ActivityContactInfo contactInfo = new ActivityContactInfo();
        contactInfo.setName(name);
        contactInfo.setPhone(phone);
        contactInfo.setSex(sex);
        activityContactInfos.add(contactInfo);
        ApiParam param = new ApiParam();
        param.setUrl(Url.JOINED_MATE_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("mateId", mateId);
        param.putParam("iid", iid);
        param.putParam("uid", uid);
        param.putParam("rid", rid);
        param.putParam("headUrl", headUrl == null ? "" : headUrl);
        param.putParam("infos", MyGsonUtils.toJson(activityContactInfos));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(JoinMeetActivity.this, "报名成功");
                    // RESULT_OK tells the caller that the sign-up went through.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }


}
