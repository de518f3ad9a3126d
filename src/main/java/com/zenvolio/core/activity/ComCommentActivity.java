/*
 * Lists the comments on a mate trip or a note and posts new ones. Both requests name the content
 * by keyPoint, which is built once in onCreate from the load_type and id extras. loadComments
 * replaces the whole list with the server's answer. sendComment posts the trimmed text under the
 * role bound to the current interest; when the server accepts it, it clears the box and reloads
 * the list.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a mate trip (load_type 2) or a note (load_type 1) with the given id: the list and a
 * box to add one.
 */
public class ComCommentActivity extends AppBarActivity {

    private ArrayAdapter<String> adapter;
    private EditText etComment;
    private String keyPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getIntent().getStringExtra("extra_title"));
        // Any load_type other than 2, including the default 1, gives the note prefix; for example,
        // load_type 2 with id "42" gives "mate_42".
        keyPoint = (getIntent().getIntExtra("load_type", 1) == 2 ? "mate_" : "note_") + getIntent().getStringExtra("id");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 gives the list all the height the input bar leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        etComment = new EditText(this);
        etComment.setHint("写评论");
        bar.addView(etComment, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(this);
        send.setText("发送");
        send.setPadding(24, 24, 24, 24);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        bar.addView(send);
        root.addView(bar);
        // Goes through AppBarActivity's override, so the app bar stays above this layout.
        setContentView(root);
        loadComments();
    }

    private void loadComments() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.COMMENT_LIST_URL);
        param.putParam("keyPoint", keyPoint);
        param.setResponseClazz(CommentResponse.class);
        executeRequest(new ApiRequest<CommentResponse>(param, new MyResponseListener<CommentResponse>(this) {
            @Override
            public void onResponse(CommentResponse response) {
                super.onResponse(response);
                // A failed answer or a null list leaves the rows already shown as they were.
                if (response.isSuccess() && response.comments != null) {
                    // Cleared before refilling, so the reload after posting does not repeat rows.
                    adapter.clear();
                    for (Comment c : response.comments) {
                        // Each row reads nickname, full-width colon, then the comment text.
                        adapter.add(c.nickname + "：" + c.content);
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void sendComment() {
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            BaseUtils.showToast(this, "输入的内容不能为空");
            return;
        }
        // Unlike the list request, posting carries the access token.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.COMMENT_CREATE_URL);
        param.putParam("keyPoint", keyPoint);
        // bindIid is the interest captured in SuperActivity.onCreate.
        param.putParam("rid", BaseApplication.getRoleIdByInterestId(bindIid));
        param.putParam("content", content);
        param.setResponseClazz(CommentResponse.class);
        executeRequest(new ApiRequest<CommentResponse>(param, new MyResponseListener<CommentResponse>(this) {
            @Override
            public void onResponse(CommentResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The box is cleared only on success, so a rejected comment stays in it to be
                    // sent again.
                    etComment.setText("");
                    loadComments();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Target type for both requests' answers; comments may be null, which the list handler checks.
     */
    public static class CommentResponse extends AbstractResponse {
        List<Comment> comments;
    }

    public static class Comment {
        String nickname;
        String content;
    }
}
