/*
 * Shows live-video comments as a colored list and, for rooms that are not live, polls the server
 * for newer ones. newInstance puts roomNo and the live flag into the arguments, and onViewCreated
 * reads them and queues the first poll five seconds later. Each poll sends the last entry's ctime
 * as a cursor, and its reply queues the next poll and appends results through setComments, which
 * trims the list to 200. Outside callers add entries through commitCommentSuccess and setActions,
 * and every path shares the one comments list that the adapter reads.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestResponse;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频直播界面的评论Fragment
 */
public class LiveVideoCommentFragment extends SuperFragment {

    private String roomNo;
    private ListView lvComment;
    /**
     * Shared by the adapter and every loader. New entries go to the end, so the last entry holds
     * the newest ctime, which the poll uses as its cursor.
     */
    private List<Comment> comments = new ArrayList<>();
    private boolean isLive;


    public static LiveVideoCommentFragment newInstance(String roomNo, boolean isLive){
        LiveVideoCommentFragment fragment = new LiveVideoCommentFragment();
        Bundle args = new Bundle();
        args.putString("id", roomNo);
        args.putBoolean("is_live", isLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        roomNo = getArguments().getString("id");
        isLive = getArguments().getBoolean("is_live");
        // Starts the poll: message 1 fires after five seconds, by which time roomNo and isLive are
        // set.
        loopHandler.sendEmptyMessageDelayed(1, 5000);

    }

    private void initView(Bundle savedInstanceState) {
        // getView() already returns the inflated rootView here because this runs from
        // onViewCreated.
        lvComment = (ListView) getView().findViewById(R.id.lvComment);
        lvComment.setAdapter(adapter);
    }

    /**
     * Holds the row's text view in the recycled row's tag, so reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvContent;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Comment comment = comments.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_comment_video, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String nameColor, contentColor;
            // A comment from the current user's role for the activity's bound interest gets the
            // highlight color for both name and text. Other comments get a name color by sex code
            // and white text, and any code other than 1 or 2 is colored like 1.
            if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                nameColor = "#ffc000";
                contentColor = "#ffc000";
            } else if (comment.getSex() == 1)  { //男
                nameColor = "#83a5ef";
                contentColor = "#ffffff";
            } else if (comment.getSex() == 2) { //女
                nameColor = "#fea07e";
                contentColor = "#ffffff";
            } else { //未知
                nameColor = "#83a5ef";
                contentColor = "#ffffff";
            }
            // Name and text become separate font spans, so each keeps its own color once
            // Html.fromHtml renders them.
            holder.tvContent.setText(Html.fromHtml(parseHtmlString(comment.getNickName()+" : ", nameColor) + parseHtmlString(comment.getComment(), contentColor)));
            return convertView;
        }

        private String parseHtmlString(String content, String color) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"").append(color).append("\">").append(content).append("</font>");
            return builder.toString();
        }
    };


    /**
     * Appends a locally posted comment and scrolls to it. Unlike the loaders, it does not trim the
     * list to the cap, and it expects lvComment to be set already.
     */
    public void commitCommentSuccess(Comment comment){
        comments.add(comment);

        LogUtils.e("commitCommentSuccess", comment.getComment());
        adapter.notifyDataSetChanged();
        lvComment.smoothScrollToPosition(comments.size()-1);
    }


    /**
     * Turns online actions into comments, copying id, name, action text, time and sex. An action
     * is skipped when comments.contains finds an equal comment, and the refresh is skipped until
     * initView has set lvComment.
     */
    public void setActions(List<Video.OnlineAction> actions){
        if (actions ==null||actions.size()==0){
            return;
        }

        for (Video.OnlineAction action : actions) {
            Comment comment = new Comment();
            comment.setId(action.getId());
            comment.setNickName(action.getName());
            comment.setComment(action.getAction());
            comment.setCtime(action.getTime());
            comment.setSex(action.getSex());
            if (!comments.contains(comment)){
                comments.add(comment);
            }
        }

        checkSize(comments);
        if (adapter != null && lvComment != null) {
            adapter.notifyDataSetChanged();
            lvComment.smoothScrollToPosition(comments.size() - 1);
        }
    }


    /**
     * Appends server results without a duplicate check, then trims the list and scrolls to the
     * last row. lvComment must already be set.
     */
    public void setComments(List<Comment> newComments){
        if (newComments ==null||newComments.size()==0){
            return;
        }

        this.comments.addAll(newComments);
        checkSize(this.comments);
        adapter.notifyDataSetChanged();
        lvComment.smoothScrollToPosition(this.comments.size()-1);
    }

    /**
     * Drops entries from the front, where the oldest ones are, until 200 remain. A list of 205
     * entries loses its first five.
     */
    private void checkSize(List<Comment> list){
        int maxsize = 200;
        while(list.size() > maxsize) {
            list.remove(0);
        }
    }

    /**
     * Returns 0 when the list is empty, the same cursor the poll sends for an empty list.
     */
    public long getLastTime(){
        return comments!=null && comments.size()>0 ? comments.get(comments.size()-1).getCtime():0;
    }

    /**
     * Only non-live rooms load. For a live room the first poll message does nothing and no further
     * message is queued, so polling ends there.
     */
    private void loadComment(long ctime){

        if (!isLive) {
            loadNewestComments(ctime);
        }
    }

    //获取最新评论的接口
    private void loadNewestComments(long ctime){

        // The request asks for comments after ctime under this room's key point, scoped to the
        // interest of the current role.
        ComponentCommentNewestParam param = new ComponentCommentNewestParam(
                BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid())
                .getInterestId());
        param.setApiCtime(ctime);
        param.setApiKeyPoint("onlineVideo_" + roomNo);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<ComponentCommentNewestResponse>(getActivity()) {
                    @Override
                    public void onResponse(ComponentCommentNewestResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The next poll is queued on a successful reply and on a network
                            // error. A reply that is not successful queues nothing, so polling
                            // stops.
                            loopHandler.sendEmptyMessageDelayed(1, 5000);
                            setComments(response.getComments());
                        }
                    }
                }, new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loopHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                }), false);
    }

    /**
     * The default constructor binds to the Looper of the thread that creates the fragment, so
     * polls and their list changes run on that thread.
     */
    private Handler loopHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==1){
                // The newest ctime serves as the cursor, so each poll asks only for later
                // comments.
                if (comments==null || comments.size()==0){
                    loadComment(0);
                }else {
                    loadComment(comments.get(comments.size() - 1).getCtime());
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending poll messages so that no load starts after the view is gone.
        loopHandler.removeCallbacksAndMessages(null);
    }
}
