/*
 * Sends a comment typed into a room's comment box and passes what the server returns to the host
 * activity. newInstance stores the room number and title as arguments, onCreateView builds the box
 * and routes the send button to onClick, and onClick trims the text and either shows a prompt or
 * calls send. send posts the comment for the bound interest's current role; on success it clears
 * the box, hides the keyboard and hands each returned comment to the activity.
 */
package com.zenvolio.core.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestResponse;
import com.zenvolio.core.util.BaseUtils;

/**
 * The comment box of a video room; a sent comment goes to the host's onCommentSuccess.
 */
public class LiveCommentEditFragment extends SuperFragment {

    /**
     * The host activity must implement this: send casts the activity to it without a check once a
     * send succeeds.
     */
    public interface OnCommentSuccessListener {
        void onCommentSuccess(Comment comment);
    }

    private EditText etComment;

    public static LiveCommentEditFragment newInstance(String roomNo, String title) {
        LiveCommentEditFragment fragment = new LiveCommentEditFragment();
        Bundle args = new Bundle();
        args.putString("room_number", roomNo);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_comment_edit, container, false);
        etComment = (EditText) rootView.findViewById(R.id.et_comment);
        rootView.findViewById(R.id.tv_send).setOnClickListener(this);
        return rootView;
    }

    /**
     * Call only after onCreateView has run, since etComment is set there; it focuses the box and
     * asks the input method to show the keyboard for it.
     */
    public void onShow() {
        etComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns "" before the view exists, so callers may read it at any time.
     */
    public String getEditText() {
        return etComment == null ? "" : etComment.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // Trimming makes a box of only spaces count as empty, so "  " shows the prompt and
            // sends nothing.
            String text = getEditText().trim();
            if (text.length() == 0) {
                BaseUtils.showToast(activity, "请输入评论内容");
            } else {
                send(text);
            }
        }
    }

    private void send(String text) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/component/comment/create");
        param.setResponseClazz(ComponentCommentNewestResponse.class);
        param.putParam("iid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Ties the comment to the room, e.g. room number "R8" gives the key "onlineVideo_R8".
        param.putParam("keyPoint", "onlineVideo_" + getArguments().getString("room_number"));
        param.putParam("title", getArguments().getString("title"));
        param.putParam("comment", text);
        executeRequest(new ApiRequest<ComponentCommentNewestResponse>(param,
                new MyResponseListener<ComponentCommentNewestResponse>(activity) {
                    @Override
                    public void onResponse(ComponentCommentNewestResponse response) {
                        super.onResponse(response);
                        // On failure or a null list the text stays in the box, so it can be sent
                        // again.
                        if (response.isSuccess() && response.getComments() != null) {
                            etComment.setText("");
                            BaseUtils.hideKeyBoard(activity);
                            for (Comment comment : response.getComments()) {
                                ((OnCommentSuccessListener) activity).onCommentSuccess(comment);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity)), true);
    }
}
