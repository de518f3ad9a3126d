/*
 * Shows the comments of one live and sends new ones. The live id is read from the arguments when
 * the view is built, and setLiveInfo then loads the list from the server. Both the load and a
 * successful send return the whole list. showComments puts that list into the comments list behind
 * the adapter, copies its size into the LiveInfo, and asks LiveContentListActivity to show the
 * count. The emoji picker is a child EmojiconsFragment inside flEmoji, which tvEmoji toggles.
 */
package com.zenvolio.app.module.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveCommentListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a live ("live_id") with an input box and an emoji panel. Emoji taps reach it
 * through the host activity.
 */
public class CommentListFragment extends SuperFragment {

    private long liveId;
    private LiveInfo liveInfo;
    private EditText etComment;
    private View flEmoji;
    /**
     * Backing list of the adapter; showComments replaces its content in place, so the adapter
     * always reads the same list object.
     */
    private List<LiveComment> comments = new ArrayList<>();

    /**
     * Reads comments directly, so every change to that list must be followed by
     * notifyDataSetChanged, as showComments does.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates
            // list_item_live_comment otherwise; each row's views are looked up again on every
            // bind.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_live_comment, parent, false);
            }
            LiveComment comment = comments.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(comment.getName());
            ((TextView) convertView.findViewById(R.id.tvContent)).setText(comment.getText());
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(CommonDateUtils.MD_4_HM_FORMAT.format(comment.getCreateTime()));
            // The avatar loads as a circle, with placeholder_avatar126 shown until it arrives.
            Glide.with(activity).load(comment.getImg()).placeholder(R.drawable.placeholder_avatar126)
                    .transform(new CircleCropTransformation(activity)).into((ImageView) convertView.findViewById(R.id.ivAvatar));
            return convertView;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_comment, container, false);
        // liveId is set only here, so loadComments and sendComment must run after the view is
        // built; a missing "live_id" reads as 0.
        liveId = getArguments().getLong("live_id");
        ((ListView) view.findViewById(R.id.lvComment)).setAdapter(adapter);
        etComment = (EditText) view.findViewById(R.id.etComment);
        flEmoji = view.findViewById(R.id.flEmoji);
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvEmoji).setOnClickListener(this);
        view.findViewById(R.id.tvSend).setOnClickListener(this);
        // replace rather than add keeps a single picker in flEmoji if the view is created again.
        getChildFragmentManager().beginTransaction().replace(R.id.flEmoji, new EmojiconsFragment()).commit();
        return view;
    }

    /**
     * Stores the live and loads its comments at once; the stored LiveInfo is what showComments
     * updates with the comment count.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        loadComments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the emoji panel before the activity closes the comment layout, so the panel
            // starts closed the next time the layout opens.
            case R.id.tvClose:
                flEmoji.setVisibility(View.GONE);
                ((LiveContentListActivity) activity).closeCommentLayout();
                break;
            case R.id.tvEmoji:
                flEmoji.setVisibility(flEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tvSend:
                sendComment();
                break;
        }
    }

    /**
     * Both emoji callbacks only edit etComment; nothing is sent until tvSend is tapped.
     */
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }

    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etComment);
    }

    /**
     * Fetches the full comment list of liveId; a successful reply replaces what is shown, and any
     * other reply leaves the current rows as they are.
     */
    private void loadComments() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_COMMENT_LIST);
        param.setResponseClazz(LiveCommentListResponse.class);
        param.putParam("liveId", liveId);
        executeRequest(new ApiRequest<LiveCommentListResponse>(param, new MyResponseListener<LiveCommentListResponse>(activity) {
            @Override
            public void onResponse(LiveCommentListResponse response) {
                super.onResponse(response);
                // The base listener's handling runs first through super.onResponse; only a
                // successful reply touches the list.
                if (response.isSuccess()) {
                    showComments(response.getT());
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }

    private void sendComment() {
        // Trimming makes a comment of only spaces count as empty, so it is refused with a toast
        // before any request is made.
        String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            BaseUtils.showToast(activity, "请输入评论内容");
            return;
        }
        // The sender's id, nickname and avatar path come from the current user role of the
        // activity's bound interest id and are sent along with the text.
        UserRole role = AppApplication.getCurrentUserRole(activity.getBindIid());
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_COMMENT_SAVE);
        // The save reply is read as a full comment list, so a sent comment shows up by reloading
        // the whole list rather than by appending one row.
        param.setResponseClazz(LiveCommentListResponse.class);
        param.putParam("liveId", liveId);
        param.putParam("rid", role.getId());
        param.putParam("name", role.getNickname());
        param.putParam("img", role.getImgPath());
        param.putParam("text", text);
        executeRequest(new ApiRequest<LiveCommentListResponse>(param, new MyResponseListener<LiveCommentListResponse>(activity) {
            @Override
            public void onResponse(LiveCommentListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Clears the input and hides the emoji panel only after the server accepts the
                    // comment, so a failed send keeps the typed text.
                    etComment.setText("");
                    flEmoji.setVisibility(View.GONE);
                    showComments(response.getT());
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    private void showComments(List<LiveComment> list) {
        // Clears first, so a null list empties the view. For example, a reply of 3 comments leaves
        // exactly 3 rows and sets the live's comment count to 3.
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Without a LiveInfo the rows still refresh, but no count is pushed to the activity.
        if (liveInfo != null) {
            liveInfo.setComments(comments.size());
            ((LiveContentListActivity) activity).showCommentNumber();
        }
    }
}
