/*
 * Form for creating a live or, when started with type 1 and a LiveInfo, editing it with the fields
 * prefilled. The confirm button in the app bar checks the title, builds one request to
 * Url.LIVE_CREATE from the fields and sends it. A success answer sets RESULT_OK and finishes; any
 * other answer leaves the form open.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import org.json.JSONObject;

/**
 * Creates a live (type 0) or edits the one passed in (type 1); answers RESULT_OK once saved.
 */
public class LiveCreateActivity extends AppBarActivity {

    private EditText etTitle;
    private EditText etSubject;
    private EditText etTags;
    private CheckBox cbOpen;
    private LiveInfo liveInfo;

    /**
     * Create mode: no live is passed.
     */
    public static Intent newIntent(Context context, int type) {
        Intent it = new Intent(context, LiveCreateActivity.class);
        it.putExtra("type", type);
        return it;
    }

    /**
     * Edit mode needs type 1 too, since onCreate reads "live_info" only then.
     */
    public static Intent newIntent(Context context, int type, LiveInfo liveInfo) {
        Intent it = newIntent(context, type);
        it.putExtra("live_info", liveInfo);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);
        setAppBarRightText("确定");
        etTitle = (EditText) findViewById(R.id.etTitle);
        etSubject = (EditText) findViewById(R.id.etSubject);
        etTags = (EditText) findViewById(R.id.etTags);
        cbOpen = (CheckBox) findViewById(R.id.cbOpen);
        // Type 1 without a "live_info" extra leaves liveInfo null, so the screen falls back to
        // create mode.
        if (getIntent().getIntExtra("type", 0) == 1) {
            liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        }
        if (liveInfo != null) {
            setAppBarTitle("编辑Live");
            etTitle.setText(liveInfo.getTitle());
            etSubject.setText(subjectText(liveInfo.getSubjects()));
            etTags.setText(liveInfo.getTags());
            // The box is checked only for type 3; on save, checked sends 3.
            cbOpen.setChecked(liveInfo.getType() == 3);
        } else {
            setAppBarTitle("创建Live");
        }
    }

    /**
     * subjects is stored as a JSON object whose "text" key holds the subject. Any failure, such as
     * a string that is not a JSON object, gives "", and so does a missing key.
     */
    private static String subjectText(String subjects) {
        try {
            return new JSONObject(subjects).optString("text");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        String title = etTitle.getText().toString().trim();
        // The title is trimmed first, so "   " counts as empty and nothing is sent.
        if (title.length() == 0) {
            BaseUtils.showToast(this, "请输入标题");
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_CREATE);
        param.setResponseClazz(LiveCreateResponse.class);
        if (liveInfo != null) {
            // The id is sent only in edit mode; create mode omits it.
            param.putParam("id", liveInfo.getId());
        }
        param.putParam("iid", bindIid);
        // The role id is derived from the same iid through AppApplication.
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        param.putParam("title", title);
        JSONObject subjects = new JSONObject();
        // put with a String value cannot really fail here; JSONException is checked, so it must be
        // caught.
        try {
            subjects.put("text", etSubject.getText().toString());
        } catch (Exception ignored) {
        }
        // Sent as the JSON text {"text": ...}, the same shape subjectText reads back.
        param.putParam("subjects", subjects.toString());
        // Tags go untrimmed. The type line after this sends 3 when checked; when unchecked, 2 for
        // an edited type 2 live and 1 otherwise, so an edited type 3 live sent unchecked becomes
        // 1.
        param.putParam("tags", etTags.getText().toString());
        // A live with several anchors (type 2) stays one unless it is opened to everyone.
        param.putParam("type", cbOpen.isChecked() ? 3 : liveInfo != null && liveInfo.getType() == 2 ? 2 : 1);
        ApiRequest request = new ApiRequest<LiveCreateResponse>(param, new MyResponseListener<LiveCreateResponse>(this) {
            @Override
            public void onResponse(LiveCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Lets a caller that started this screen for a result refresh its data.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }
}
