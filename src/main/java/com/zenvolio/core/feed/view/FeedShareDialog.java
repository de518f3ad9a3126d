/*
 * Share sheet for a single feed post: show() stores the post and its callers, inflates
 * dialog_feed_share into a Dialog three quarters of the screen wide, and decides which items are
 * visible and clickable. onClick then routes the tapped item and, after every branch, closes the
 * dialog. Items forward the post to a conversation picker, open a report screen, delete the post,
 * save it to favorites through an API request, or pass a share URL, text and thumbnail to the
 * WeixinShareUtils, WeiboShareUtils and QQShareUtils helpers. onClick reads the fields set by
 * show(), so show() must run first; thumbnail downloads run on an AsyncTask and can finish after
 * the dialog is gone.
 */
package com.zenvolio.core.feed.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.CommonDesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * Turns off lint's API-level check for the whole class.
 */
@SuppressLint("NewApi")
public class FeedShareDialog implements View.OnClickListener {
    /**
     * Non-null only while shown; dismiss() clears it, so a second dismiss() does nothing.
     */
    private Dialog dialog;
    private Feed feed;
    /**
     * The hosting activity, used as the context and also for its getBindIid value, progress
     * indicator and request execution.
     */
    private SuperActivity context;
    private WeiboShareUtils weiboShareUtil;
    private FeedListFragment fragment;
    /**
     * show() treats 2 as the case in which isClubCreater also grants the delete item.
     */
    private int fromType;

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Needs the content view already set, since every lookup goes through dialog.findViewById. QQ
     * and Qzone share one switch, Weibo has its own, and divider line2 is hidden only when both
     * are off.
     */
    private void initShareItems() {
        if (FunctionConfig.isSupportQQShare()) {
            dialog.findViewById(R.id.tvShareQQ)
                    .setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tvShareQzone)
                    .setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.tvShareQQ)
                    .setVisibility(View.GONE);
            dialog.findViewById(R.id.tvShareQzone)
                    .setVisibility(View.GONE);
        }
        if (FunctionConfig.isSupportWeiboShare()) {
            dialog.findViewById(R.id.tvShareWeibo)
                    .setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.tvShareWeibo)
                    .setVisibility(View.GONE);
        }
        if (!FunctionConfig.isSupportQQShare() && !FunctionConfig.isSupportWeiboShare()) {
            dialog.findViewById(R.id.line2)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new Dialog and overwrites the fields, so the latest show() decides what
     * onClick acts on.
     */
    public void show(FeedListFragment fragment, SuperActivity activity, Feed feed, int fromType,
            boolean isClubCreater) {

        this.fromType = fromType;
        this.fragment = fragment;
        this.context = activity;
        weiboShareUtil = WeiboShareUtils.getInstance();
        this.feed = feed;

        dialog = new Dialog(activity,
                R.style.MyDialog);
        View contentView = activity.getLayoutInflater()
                .inflate(R.layout.dialog_feed_share, null);
        dialog.setContentView(contentView);
        initShareItems();
        dialog.findViewById(R.id.tvShareFriend)
                .setOnClickListener(this);
        dialog.findViewById(R.id.tvShareWx)
                .setOnClickListener(this);
        dialog.findViewById(R.id.tvShareWechatCircle)
                .setOnClickListener(this);
        dialog.findViewById(R.id.tvShareWeibo)
                .setOnClickListener(this);
        dialog.findViewById(R.id.tvShareQQ)
                .setOnClickListener(this);
        dialog.findViewById(R.id.tvShareQzone)
                .setOnClickListener(this);
        // Report, delete and favorite get listeners only inside NewFeedDetailActivity; in other
        // hosts their visibility is left as the layout defines it and no listener is attached to
        // them here.
        if (context instanceof NewFeedDetailActivity) {

            // Delete replaces report when the post's sender is the current user role for this
            // activity's bind iid, or when the caller is a club creator with fromType 2; otherwise
            // report and favorite become clickable.
            if (feed.getSenderId() == BaseApplication.getCurrentUserRole(activity.getBindIid())
                    .getId() ||
                    (isClubCreater && fromType == 2)) {
                dialog.findViewById(R.id.tvShareReport)
                        .setVisibility(View.GONE);
                dialog.findViewById(R.id.tvShareDelCircle)
                        .setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tvShareDelCircle)
                        .setOnClickListener(this);
            } else {
                dialog.findViewById(R.id.tvShareReport)
                        .setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tvShareDelCircle)
                        .setVisibility(View.GONE);
                dialog.findViewById(R.id.tvShareReport)
                        .setOnClickListener(this);
                dialog.findViewById(R.id.tvSharefavorite)
                        .setOnClickListener(this);
            }
        }
        // Integer math on pixels, multiplied before dividing: a 1080 px wide screen gives 1080 * 3
        // / 4 = 810 px; the height wraps the content.
        dialog.getWindow()
                .setLayout(BaseUtils.getScreenInfo(activity).widthPixels
                        * 3
                        / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Builds the share link: the post id as decimal text is DES-encrypted, hex-encoded and
     * appended to the share base URL after the bind iid, followed by a cid query read from a
     * string resource. Feed id 123 encrypts the bytes of "123", giving base + iid + "/" + hex +
     * "?cid=" + resource value.
     */
    private String getTargetUrl(long feedId) {
        return Url.FEED_SHARE_URL + context.getBindIid() + "/" +
                CommonAesUtils.parseByte2HexStr(CommonDesUtils.desCrypto(
                        String.valueOf(feedId)
                                .getBytes(), "YOUR_DES_KEY")) + "?cid=" + BaseApplication
                .getContext().getString(R.string.company_interest_id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvShareFriend) {
            // Hands the whole post to the conversation picker as JSON, with type 2 as its type
            // extra.
            Intent it = new Intent(context, ConversationChooseActivity.class);
            it.putExtra("type", 2);
            it.putExtra("feed_string", MyGsonUtils.toJson(feed));
            context.startActivity(it);
        } else if (id == R.id.tvShareReport) {
            Intent intent = new Intent(context, InformActivity.class);
            intent.putExtra("type", 2);
            // The id is sent as a string, not as the long that getFeedId returns.
            intent.putExtra("id", String.valueOf(feed.getFeedId()));
            context.startActivity(intent);
        } else if (id == R.id.tvShareDelCircle) {
            // NewFeedDetailActivity deletes through its own method; any other host routes to the
            // fragment passed to show().
            if (context instanceof NewFeedDetailActivity) {
                ((NewFeedDetailActivity) context).deleteCircleDynamic(feed);
            } else {
                fragment.delCircleDynamic(feed);
            }
        } else if (id == R.id.tvSharefavorite) {
            // The favorite stores the post's JSON as content and "feed_" plus its id as the unique
            // key, so feed 123 always gives feed_123.
            CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
            param.setApiType(2);
            param.setApiCollectContent(MyGsonUtils.toJson(feed));
            param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(context.getBindIid()).getId());
            param.setApiUniqKey("feed_" + feed.getFeedId());
            context.executeRequest(new ApiRequest<CollectAddResponse>(param,
                    new MyResponseListener<CollectAddResponse>(context) {
                        @Override
                        public void onResponse(CollectAddResponse response) {
                            super.onResponse(response);
                            // Only a successful response refreshes the me page through a local
                            // broadcast and shows a confirmation toast; errors go to
                            // MyResponseErrorListener.
                            if (response.isSuccess()) {
                                LocalBroadcastUtils.notifyMePageDataChanged();
                                BaseUtils.showToast(context, "已保存到我的收藏");
                            }
                        }
                    }, new MyResponseErrorListener(context)));
        } else if (id == R.id.tvShareWx) {
            // content[0] is fetched as an image and content[1] is the share text, here and in the
            // other share branches.
            final String[] content = FeedUtil.getFeedContent(feed);
            final String share_url = getTargetUrl(feed.getFeedId());
            // With an image URL the bitmap is fetched off the main thread behind a progress
            // indicator; without one the bundled ic_square drawable is used at once.
            if (!TextUtils.isEmpty(content[0])) {
                context.showProgress();
                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        return ImageBmUtils.getBitmap(content[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // A failed download falls back to ic_square scaled to 50 dp square; the
                        // decoded resource is recycled once the scaled bitmap has been made.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_square);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils
                                            .dip2px(50f), DeviceUtils.dip2px(50f),
                                    true);
                            bitmap.recycle();
                            // The final argument, 0 here and 1 in the tvShareWechatCircle branch,
                            // is the only difference between the two WeixinShareUtils paths.
                            WeixinShareUtils.getInstance()
                                    .share(share_url, content[1], "", thumbBmp, 0);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            WeixinShareUtils.getInstance()
                                    .share(share_url, content[1], "", bitmap, 0);
                        }
                        super.onPostExecute(bitmap);
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_square);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50f),
                        DeviceUtils.dip2px(50f), true);
                bitmap.recycle();
                WeixinShareUtils.getInstance()
                        .share(share_url, content[1], "", thumbBmp, 0);
            }
        } else if (id == R.id.tvShareWechatCircle) {
            final String[] content = FeedUtil.getFeedContent(feed);
            final String share_url = getTargetUrl(feed.getFeedId());

            if (!TextUtils.isEmpty(content[0])) {
                context.showProgress();
                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        return ImageBmUtils.getBitmap(content[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(
                                    context.getResources(), R.drawable.ic_square);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(defaultBitmap, DeviceUtils
                                            .dip2px(50f), DeviceUtils.dip2px(50f),
                                    true);
                            defaultBitmap.recycle();
                            WeixinShareUtils.getInstance()
                                    .share(share_url, content[1], "", thumbBmp, 1);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            WeixinShareUtils.getInstance()
                                    .share(share_url, content[1], "", bitmap, 1);
                            super.onPostExecute(bitmap);
                        }
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_square);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50f),
                        DeviceUtils.dip2px(50f), true);
                bitmap.recycle();
                WeixinShareUtils.getInstance()
                        .share(share_url, content[1], "", thumbBmp, 1);
            }

        } else if (id == R.id.tvShareWeibo) {
            final String[] content = FeedUtil.getFeedContent(feed);
            // Weibo is the only target that gets a fixed fallback text when the share text is
            // empty.
            if (TextUtils.isEmpty(content[1])) {
                content[1] = "暂无描述";
            }
            final String w_share_url = getTargetUrl(feed.getFeedId());
            if (!TextUtils.isEmpty(content[0])) {
                context.showProgress();
                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        return ImageBmUtils.getBitmap(content[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_square);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils
                                            .dip2px(50f), DeviceUtils.dip2px(50f),
                                    true);
                            bitmap.recycle();
                            // weiboShareUtil was fetched in show(), while the Weixin paths fetch
                            // their helper on each share.
                            weiboShareUtil.share(context, content[1], "", thumbBmp,
                                    w_share_url);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            weiboShareUtil.share(context, content[1], "", bitmap, w_share_url);
                        }
                        super.onPostExecute(bitmap);
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_square);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50f),
                        DeviceUtils.dip2px(50f), true);
                bitmap.recycle();
                weiboShareUtil.share(context, content[1], "", thumbBmp, w_share_url);
            }
        } else if (id == R.id.tvShareQQ) {
            final String[] content = FeedUtil.getFeedContent(feed);
            final String entry_url = getTargetUrl(feed.getFeedId());
            // QQ and Qzone take the image URL itself, so these paths download no bitmap and show
            // no progress.
            QQShareUtils.shareToQQ(context, entry_url, content[1], content[0], null, "", null);
        } else if (id == R.id.tvShareQzone) {
            final String[] content = FeedUtil.getFeedContent(feed);
            final String qq_share_url = getTargetUrl(feed.getFeedId());
            QQShareUtils.shareToQZone(context, qq_share_url, content[1], content[0], null, "",
                    null);
        }
        // Runs after every branch, including the async ones, so the dialog closes before any
        // download finishes; onPostExecute uses the activity, not the dialog.
        dismiss();
    }

}
