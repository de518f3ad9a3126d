/*
 * Builds and shows a grid of share and action entries for one CommonCard. show() stores the
 * activity, card and hide flags, then initData() fills the parallel label and icon lists with the
 * entries that apply to the card's type, its click action id and the current user. jointShareUrl()
 * and appendCommonParams() compute the link that the feed publisher and the external share targets
 * receive. A tap passes the entry's drawable id to itemClick(), which starts the matching action
 * and dismisses the dialog. collect() and cancelCollect() derive the same unique key from a card,
 * so an item collected by one can later be removed by the other.
 */
package com.zenvolio.core.util.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is overwritten or rebuilt by the next show(), so one instance serves one card at a
 * time; delete() and editTrip() are empty hooks left for subclasses.
 */
public class BaseShareDialog {

    /**
     * Filled from the WeiboShareUtils singleton on every show() and used only by the Weibo branch
     * of itemClick().
     */
    protected WeiboShareUtils weiboShareUtil;
    /**
     * The activity from the latest show(); the adapter, initData(), jointShareUrl() and
     * itemClick() all read it, so none of them may run before show().
     */
    protected SuperActivity context;

    /**
     * Created once in the constructor; it reads items and itemImgs on each call, so lists refilled
     * by initData() show up without creating a new adapter.
     */
    private BaseAdapter dialogAdapter;
    /**
     * items and itemImgs are parallel: index i in both describes the same entry, and every add in
     * initData() pairs a label with its drawable. getCount() uses the icon list and getView()
     * reads the label list at the same index.
     */
    protected List<String> items = new ArrayList<>();
    protected List<Integer> itemImgs = new ArrayList<>();

    protected CommonCard commonCard;
    protected Dialog dialog;
    /**
     * Set on every three-argument show(); it hides the delete and report entries.
     */
    protected boolean isHideDeleteOrReport;
    /**
     * Only the four-argument show() assigns this, so a later two- or three-argument show() on the
     * same instance keeps the previous value.
     */
    protected boolean isHideCollect;
    /**
     * Computed in show(); the feed, WeChat, Weibo, QQ and QZone branches all use it.
     */
    protected String shareUrl;
    /**
     * Non-empty only after jointShareUrl() handles an action 50 card whose payload has a url; it
     * switches the QQ and WeChat calls to their overloads that take an audio argument.
     */
    protected String audioUrl;

    public BaseShareDialog() {
        dialogAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemImgs.size();
            }

            @Override
            public Object getItem(int position) {
                // The item is the position itself; the click listener looks entries up by position
                // in itemImgs rather than through getItem().
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each cell is built fresh from the lists at that
                // position.
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(context.getResources().getColor(R.color
                        .black_pure));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setText(items.get(position));
                Drawable d = context.getResources().getDrawable(itemImgs.get
                        (position));
                // setCompoundDrawables() draws only within the drawable's bounds, so the intrinsic
                // size is applied first; the drawable goes in the top slot, which puts the icon
                // above the label.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                textView.setCompoundDrawablePadding(DeviceUtils.dip2px(6));
                textView.setCompoundDrawables(null, d, null, null);
                return textView;
            }
        };
    }

    /**
     * Passes false for isHideDeleteOrReport; isHideCollect keeps whatever an earlier call left.
     */
    public void show(SuperActivity mActivity, CommonCard commonCard) {
        show(mActivity, commonCard, false);
    }

    public void show(SuperActivity mActivity, CommonCard commonCard, boolean isHideDeleteOrReport, boolean isHideCollect) {
        // Assigned before delegating because initData(), called inside the three-argument show(),
        // reads it to decide the collect entry.
        this.isHideCollect = isHideCollect;
        show(mActivity, commonCard, isHideDeleteOrReport);
    }

    public void show(SuperActivity mActivity, CommonCard commonCard, boolean
            isHideDeleteOrReport) {
        // context and commonCard must be set before initData() and jointShareUrl(), since both
        // read the bound iid and the card.
        this.context = mActivity;
        this.weiboShareUtil = WeiboShareUtils.getInstance();
        this.commonCard = commonCard;
        this.isHideDeleteOrReport = isHideDeleteOrReport;
        initData(commonCard.getCardType());
        dialog = new Dialog(mActivity, R.style.MyDialog);
        GridView contentView = (GridView) mActivity.getLayoutInflater().inflate(R.layout
                .dialog_aticle_share, null);
        dialog.setContentView(contentView);
        contentView.setAdapter(dialogAdapter);
        // Returns an empty string for cards that are not type 0 or for unhandled actions;
        // appendCommonParams() then turns "" into "?cid=" followed by the company id.
        shareUrl = jointShareUrl();
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(),
                OperateAction.class);
        // The cid parameter is appended to every link except action 50 links, and also when the
        // click JSON parses to null. Example: a link ending "/detail?roomNo=7" becomes
        // ".../detail?roomNo=7&cid=" plus the company id.
        if (operateAction == null || operateAction.getAid() != 50) {
            shareUrl = appendCommonParams(shareUrl);
        }
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is keyed on the drawable id, not on the label or position; each
                // drawable is added by only one case in initData(), so the id identifies the
                // action.
                itemClick(itemImgs.get(position));
            }
        });
        // Width is three quarters of the screen, for example 810 px on a 1080 px wide display,
        // with the height following the grid's content.
        dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(mActivity).widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the entry lists. The loop over 0 to 10 fixes the display order: friend, feed,
     * collect, the two WeChat targets, Weibo, QQ, QZone, delete, report and edit. Only type 0
     * cards have their click JSON parsed as an action; other types get a new OperateAction.
     */
    protected void initData(int cardType) {
        OperateAction operateAction;
        if (commonCard.getCardType() == 0) {
            operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        } else {
            operateAction = new OperateAction();
        }
        // Cleared first so that a reused instance does not keep entries from the previous card.
        items.clear();
        itemImgs.clear();
        for (int i = 0; i < 11; i++) {
            switch (i) {
                case 0:
                    //发送给朋友
                    if ((cardType != 2000 && cardType != 2001 && cardType != 2002) && !GuestUtils.isGuest() &&
                            operateAction.getAid() != 50 && operateAction.getAid() != 58 && operateAction.getAid() != 59) {
                        items.add("发送给朋友");
                        itemImgs.add(R.drawable.share_ic_friend_selector);
                    }
                    break;
                case 1:
                    //分享到动态
                    if (!FunctionConfig.isForbiddenFeedShare(context.getBindIid()) && cardType != 2000 &&
                            cardType != 2003 && (cardType != 2001 && cardType != 2002) && operateAction.getAid() != 41
                            && operateAction.getAid() != 50 && operateAction.getAid() != 58) {
                        items.add("分享到动态");
                        itemImgs.add(R.drawable.share_ic_feed_selector);
                    }
                    break;
                case 2:
                    //收藏
                    if ((cardType != 1000 &&
                            cardType != 1001 && operateAction.getAid() != 26) && cardType != 2000 &&
                            cardType != 2001 && cardType != 2002 && cardType != 2003 && !GuestUtils.isGuest() && !isHideCollect &&
                            operateAction.getAid() != 41 && operateAction.getAid() != 50 && operateAction.getAid() != 58
                            && operateAction.getAid() != 59) {
                        items.add("收藏");
                        itemImgs.add(R.drawable.share_ic_favorite_selector);
                    }
                    break;
                case 3:
                    //微信好友
                    items.add("微信好友");
                    itemImgs.add(R.drawable.share_ic_wechat_circle_selector);
                    break;
                case 4:
                    //微信朋友圈
                    items.add("微信朋友圈");
                    itemImgs.add(R.drawable.share_ic_wx_selector);
                    break;
                case 5:
                    //微博
                    if (FunctionConfig.isSupportWeiboShare()) {
                        items.add("新浪微博");
                        itemImgs.add(R.drawable.share_ic_weibo_selector);
                    }
                    break;
                case 6:
                    //QQ好友
                    if (FunctionConfig.isSupportQQShare()) {
                        items.add("QQ好友");
                        itemImgs.add(R.drawable.share_ic_qq_selector);
                    }
                    break;
                case 7:
                    //QQ空间
                    if (FunctionConfig.isSupportQQShare()) {
                        items.add("QQ空间");
                        itemImgs.add(R.drawable.share_ic_qzone_selector);
                    }
                    break;
                case 8:
                    //删除
                    try {
                        // Delete is offered in four cases: a type 10 card whose click JSON
                        // leaderRid equals the current role id and whose action is not 58 or 59;
                        // action 57 whose payload rid equals that id; action 41 whose click JSON
                        // rid equals it; or any action 68 card. A JSON parse failure or a missing
                        // role throws into the catch, and the entry is left out.
                        if (((cardType == 10 && new JSONObject(commonCard.getCardClick())
                                .optLong("leaderRid") == BaseApplication.getCurrentUserRole
                                (context.getBindIid()).getId()
                                && operateAction.getAid() != 58 && operateAction.getAid() != 59)
                                || ((operateAction.getAid() == 57)
                                && new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole
                                (context.getBindIid()).getId()) ||
                                (operateAction.getAid() == 41 && new JSONObject(commonCard.getCardClick()).optLong("rid") == BaseApplication.getCurrentUserRole
                                        (context.getBindIid()).getId()) ||
                                operateAction.getAid() == 68
                                )) {
                            if (!isHideDeleteOrReport) {
                                items.add("删除");
                                itemImgs.add(R.drawable.share_ic_del_circle_selector);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // 举报
                    try {
                        // The then-branch is empty, so report is added only when the whole
                        // condition is false. That requires the user to be signed in, the hide
                        // flag to be off, and at least one of these: card type 4, 9, 11 or 1000; a
                        // type 10 card led by someone else; action 36 or 38; or action 41 or 57
                        // owned by another role. Example: an action 57 card whose rid is the
                        // user's own id gets no report entry, but gets delete and edit.
                        if ((cardType != 4 && cardType != 9
                                && (cardType != 10 || new JSONObject(commonCard.getCardClick()).optLong("leaderRid") == BaseApplication.getCurrentUserRole
                                (context.getBindIid()).getId())
                                && cardType != 11 && cardType != 1000
                                && operateAction.getAid() != 38 && operateAction.getAid() != 36
                                && (operateAction.getAid() != 41 || new JSONObject(commonCard.getCardClick()).optLong("rid") == BaseApplication.getCurrentUserRole
                                (context.getBindIid()).getId())
                                && (operateAction.getAid() != 57 || new JSONObject(operateAction.getP()).optLong("rid") == BaseApplication.getCurrentUserRole
                                (context.getBindIid()).getId())
                                || isHideDeleteOrReport || GuestUtils.isGuest()
                                )) {
                        } else {
                            items.add("举报");
                            itemImgs.add(R.drawable.share_ic_report_selector);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    //编辑
                    try {
                        // Edit appears only for action 57 cards whose payload rid is the current
                        // role id; it dispatches to editTrip(), which does nothing in this class.
                        if (operateAction.getAid() == 57 && new JSONObject(operateAction.getP()).optLong("rid")
                                == BaseApplication.getCurrentUserRole(context.getBindIid()).getId()) {
                            items.add("编辑");
                            itemImgs.add(R.drawable.share_btn_redact);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 拼接分享链接
     */
    protected String jointShareUrl() {
        // A missing role leaves the link empty for every action except 2, which does not check it.
        UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
        String shareUrl = "";
        // Only an action 50 card sets it below, so a card shown earlier leaves none behind.
        audioUrl = null;
        try {
            // Only type 0 cards produce a link here. Any parse failure is caught and leaves
            // whatever shareUrl held at that point, usually the empty string.
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2:
                            // Action 2 carries the full link as its raw payload string.
                            shareUrl = operateAction.getP();
                            break;
                        case 41:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                // Built from the live share base, the company interest id string
                                // resource and the payload's roomNo.
                                shareUrl = Url.LIVE_SHARE_URL + BaseApplication.getContext().getString(R.string
                                        .company_interest_id) + "/detail?roomNo=" + p.optString("roomNo");
                            }
                            break;
                        case 58:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                shareUrl = Url.H5_SHARE_EVENT_LIST + p.optLong("iid");
                                String tag = p.optString("tag");
                                if (!TextUtils.isEmpty(tag))
                                    shareUrl = shareUrl + "?tag=" + BaseUtils.urlEncode(tag);
                            }
                            break;
                        case 59:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/campsite/";
                                // Example: a payload with iid 3 and id 12 gives the H5 base plus
                                // "/app/campsite/3/12"; optLong yields 0 for a missing key.
                                shareUrl = shareUrl + p.optLong("iid") + "/" + p.optLong("id");
                            }
                            break;
                        case 62:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/";
                                // Action 62 puts "/detail/" between iid and id, while action 64
                                // below joins them with a single slash.
                                shareUrl = shareUrl + p.optLong("iid") + "/detail/" + p.optLong("id");
                            }
                            break;
                        case 64:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/game/";
                                shareUrl = shareUrl + p.optLong("iid") + "/" + p.optLong("id");
                            }
                            break;
                        case 68:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/live/";
                                // The id goes into a query string here, so appendCommonParams()
                                // later adds "&cid=" rather than "?cid=".
                                shareUrl += p.optLong("iid") + "/detail?id=" + p.optLong("id");
                            }
                            break;
                        case 50:
                            if (userRole != null) {
                                JSONObject p = new JSONObject(operateAction.getP());
                                // Payload type 1 selects the audio detail path and any other value
                                // the audio news path; id is read with optInt while iid is read
                                // with optLong.
                                if (p.optInt("type") == 1) {//语音报道
                                    shareUrl = Url.H5_SHARE_AUDIO_DETAIL + p.optLong("iid") + "/detail/" + p.optInt("id");
                                } else {//语音新闻
                                    shareUrl = Url.H5_SHARE_AUDIO_NEWS + p.optLong("iid") + "/news/" + p.optInt("id");
                                }
                                // optString returns an empty string when url is absent, so the
                                // share branches then take their non-audio calls.
                                audioUrl = p.optString("url");
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * 分享item点击
     */
    protected void itemClick(int res) {
        // Each branch starts its action and then dismisses. Actions that run in the background,
        // such as the image loads, finish after the dialog is gone, so they must use fields rather
        // than dialog views.
        if (res == R.drawable.share_ic_favorite_selector) {
            collect(commonCard, context, null);
            dismiss();
        } else if (res == R.drawable.share_ic_friend_selector) {
            Intent intent = new Intent(context, ConversationChooseActivity.class);
            // The friend picker receives the whole card serialized to JSON; it gets no link.
            intent.putExtra("type", 8);
            intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
            context.startActivity(intent);
            dismiss();
        } else if (res == R.drawable.share_ic_feed_selector) {
            Intent intent = new Intent(context, FeedPublishActivity.class);
            intent.putExtra("from", "from_card_share");
            intent.putExtra("type", 4);
            intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
            // The feed publisher is the only in-app target that also receives the computed share
            // link.
            intent.putExtra("url", shareUrl);
            context.startActivity(intent);
            dismiss();
        } else if (res == R.drawable.share_ic_wx_selector) {
            shareToWeixin(1);
            dismiss();
        } else if (res == R.drawable.share_ic_wechat_circle_selector) {
            shareToWeixin(0);
            dismiss();
        } else if (res == R.drawable.share_ic_weibo_selector) {
            // Copied to a final local so that the background callback uses the link as it was at
            // click time.
            final String w_share_url = shareUrl;
            if (!TextUtils.isEmpty(commonCard.getCardImage())) {
                context.showProgress();
                // A progress indicator covers the download of the card image. When the download
                // yields null, the square placeholder, scaled to 50 by 50 dp, is used as the
                // thumbnail instead.
                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        return ImageBmUtils.getBitmap(commonCard.getCardImage());
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                            final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, w_share_url);
                            context.dismissProgress();
                        } else {
                            context.dismissProgress();
                            weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(), bitmap, w_share_url);
                        }
                    }
                });
            } else {
                // With no card image, the placeholder thumbnail is built synchronously, and no
                // progress indicator is shown.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                bmp.recycle();
                weiboShareUtil.share(context, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, w_share_url);
            }
            dismiss();
        } else if (res == R.drawable.share_ic_qq_selector) {
            // Both QQ targets choose their overload on audioUrl being non-empty, which only action
            // 50 cards produce.
            if (!TextUtils.isEmpty(audioUrl)) {
                QQShareUtils.shareToQQ(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null, audioUrl);
            } else {
                QQShareUtils.shareToQQ(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null, commonCard.getCardDescr(), null);
            }
            dismiss();
        } else if (res == R.drawable.share_ic_qzone_selector) {
            if (!TextUtils.isEmpty(audioUrl)) {
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null,
                        commonCard.getCardDescr(), null, audioUrl);
            } else {
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(), null,
                        commonCard.getCardDescr(), null);
            }
            dismiss();
        } else if (res == R.drawable.share_ic_del_circle_selector) {
            // delete() is an empty hook in this class, so this entry only closes the dialog unless
            // a subclass overrides it.
            delete();
            dismiss();
        } else if (res == R.drawable.share_ic_report_selector) {
            report();
            dismiss();
        } else if (res == R.drawable.share_btn_redact) {
            editTrip();
            dismiss();
        }
    }

    /**
     * Called for the edit entry, which initData() adds only for action 57 cards owned by the
     * current role.
     */
    protected void editTrip() {

    }

    /**
     * 追加通用参数
     */
    protected String appendCommonParams(String shareUrl) {
        //防止多次拼接导致重复
        if (shareUrl.contains("cid=")) return shareUrl;
        // Example: "h5/x" becomes "h5/x?cid=" plus the company id, while "h5/x?a=1" becomes
        // "h5/x?a=1&cid=" plus that id. The check above matches the text cid= anywhere in the
        // link.
        boolean hasParams = shareUrl.contains("?");
        if (hasParams) {
            shareUrl = shareUrl + "&";
        } else {
            shareUrl = shareUrl + "?";
        }
        return shareUrl + "cid=" + BaseApplication.getContext().getString(R.string.company_interest_id);
    }

    /**
     * Sends a collect request for the card. The content is a JSON object with one key, cardString,
     * whose value is the card's own JSON as a string, and the creator is the current role of the
     * activity's bound iid. The unique key decides which server item cancelCollect() later
     * removes.
     */
    public void collect(final CommonCard commonCard, final SuperActivity activity, final CollectListener listener) {
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(12);
        Map<String, String> map = new HashMap<>();
        map.put("cardString", MyGsonUtils.toJson(commonCard));
        param.setApiCollectContent(new JSONObject(map).toString());
        param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // The fallback key is the current time in milliseconds, so it differs on every call; only
        // the typed keys below can be rebuilt by cancelCollect().
        String collectId = String.valueOf(System.currentTimeMillis());
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2:
                            // Action 2 has no id field, so the key uses the hash of its raw
                            // payload string.
                            collectId = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 36:
                            // Example: action 36 with payload {"id":15} gives "card_0_36_15". A
                            // parse failure throws before the assignment, so the timestamp key
                            // remains.
                            collectId = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            collectId = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 38:
                            collectId = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 39:
                            collectId = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            collectId = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            collectId = "card_0_45_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 57:
                            collectId = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68:
                            collectId = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            } else {
                switch (commonCard.getCardType()) {
                    case 4:
                        // Card types other than 0 read the id from the click JSON itself instead
                        // of from an action payload.
                        collectId = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        collectId = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        collectId = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        collectId = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.setApiUniqKey(collectId);
        activity.executeRequest(new ApiRequest<CollectAddResponse>(
                param,
                new MyResponseListener<CollectAddResponse>(activity) {
                    @Override
                    public void onResponse(CollectAddResponse response) {
                        super.onResponse(response);
                        // On success the "me" page is told its data changed, the user sees a
                        // toast, and the listener, if one was given, is notified; the error
                        // listener only runs the shared handling.
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(activity, "已保存到我的收藏");
                            if (listener != null)
                                listener.onListener();
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        ));
    }

    /**
     * Deletes a collected item by the same key derivation as collect(). The two switch blocks must
     * stay identical, or this request targets a key that collect() never created.
     */
    public void cancelCollect(final CommonCard commonCard, final SuperActivity activity, final CollectListener listener) {
        String collectId = String.valueOf(System.currentTimeMillis());
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (operateAction != null) {
                    switch (operateAction.getAid()) {
                        case 2:
                            collectId = "card_0_2_" + operateAction.getP().hashCode();
                            break;
                        case 36:
                            collectId = "card_0_36_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 37:
                            collectId = "card_0_37_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 38:
                            collectId = "card_0_38_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 39:
                            collectId = "card_0_39_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 41:
                            collectId = "card_0_41_" + new JSONObject(operateAction.getP()).optString("roomNo");
                            break;
                        case 45:
                            collectId = "card_0_45_" + new JSONObject(operateAction.getP()).optString("id");
                            break;
                        case 57:
                            collectId = "card_0_57_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                        case 68:
                            collectId = "card_0_68_" + new JSONObject(operateAction.getP()).optLong("id");
                            break;
                    }
                }
            } else {
                switch (commonCard.getCardType()) {
                    case 4:
                        collectId = "card_4_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 9:
                        collectId = "card_9_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 10:
                        collectId = "card_10_" + new JSONObject(commonCard.getCardClick()).optLong("id");
                        break;
                    case 11:
                        collectId = "card_11_" + new JSONObject(commonCard.getCardClick()).optString("id");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CollectDelParam param = new CollectDelParam(BaseApplication.getAccessToken());
        param.setApiUniqKey(collectId);
        activity.executeRequest(new ApiRequest<ApiResponse>(
                param,
                new MyResponseListener<ApiResponse>(activity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Unlike collect(), a success here sends no "me" page broadcast; it
                            // only toasts and notifies the listener.
                            BaseUtils.showToast(activity, "收藏已取消");
                            if (listener != null)
                                listener.onListener();
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        ));
    }

    /**
     * The flag is 0 for the WeChat friend entry and 1 for the moments entry, as chosen in
     * itemClick().
     */
    protected void shareToWeixin(int flag) {
        shareWeixinComn(flag);
    }

    protected void shareWeixinComn(final int flag) {
        // Progress is shown first; every path below dismisses it after the share call is made.
        context.showProgress();
        if (!TextUtils.isEmpty(commonCard.getCardImage())) {
            // The card image is downloaded in the background; a null result falls back to the
            // square placeholder scaled to 50 by 50 dp.
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... params) {
                    return ImageBmUtils.getBitmap(commonCard.getCardImage());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap == null) {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
                        final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                        bmp.recycle();
                        // The audio overload is used only when audioUrl is non-empty, which
                        // happens only for action 50 cards.
                        if (TextUtils.isEmpty(audioUrl)) {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, flag);
                        } else {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, flag, audioUrl);
                        }
                        context.dismissProgress();
                    } else {
                        context.dismissProgress();
                        if (TextUtils.isEmpty(audioUrl)) {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), bitmap, flag);
                        } else {
                            WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), bitmap, flag, audioUrl);
                        }
                    }
                }
            });
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_square);
            final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
            bmp.recycle();
            if (TextUtils.isEmpty(audioUrl)) {
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, flag);
            } else {
                WeixinShareUtils.getInstance().share(shareUrl, commonCard.getCardTitle(), commonCard.getCardDescr(), thumbBmp, flag, audioUrl);
            }
            context.dismissProgress();
        }
    }

    protected void delete() {

    }

    /**
     * Opens the report screen with a "type" code and an "id". The code comes from card type 10, 11
     * or 12 first, then from action 41, 38, 36 or 57, and otherwise defaults to 3.
     */
    protected void report() {
        Intent intent = new Intent(context, InformActivity.class);
        String id = "";
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        if (commonCard.getCardType() == 10) {
            intent.putExtra("type", 6);
        } else if (commonCard.getCardType() == 11) {
            intent.putExtra("type", 1);
        } else if (commonCard.getCardType() == 12) {
            intent.putExtra("type", 2);
        } else if (operateAction.getAid() == 41) {
            intent.putExtra("type", 5);
            try {
                // Live-room reports are identified by roomNo rather than by an id field.
                id = new JSONObject(operateAction.getP()).optString("roomNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 38) {
            intent.putExtra("type", 7);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 36) {
            intent.putExtra("type", 8);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (operateAction.getAid() == 57) {
            intent.putExtra("type", 12);
            try {
                id = new JSONObject(operateAction.getP()).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra("type", 3);
        }
        try {
            // This second pass overrides the id for card types 4, 9, 10 and 1000 (numeric, so a
            // missing id becomes "0") and for type 11 (a string). Example: a type 10 card with
            // click {"id":88} is sent with type 6 and id "88".
            switch (commonCard.getCardType()) {
                case 4:
                case 9:
                case 10:
                case 1000:
                    id = new JSONObject(commonCard.getCardClick()).optLong("id") + "";
                    break;
                case 11:
                    id = new JSONObject(commonCard.getCardClick()).optString("id");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    protected void dismiss() {
        // The field is cleared, so repeated calls after the first do nothing until the next
        // show().
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Called only after a collect or cancel request succeeds.
     */
    public interface CollectListener {
        void onListener();
    }

    /**
     * The sharer's role id, URL-safe Base64, for links that credit the sharer; empty without a
     * current role.
     */
    public static String createRidSecret() {
        // Reads the role of the application's current iid, not an activity's bound iid, so it
        // needs no dialog or show() call.
        UserRole userRole = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
        if (userRole == null) {
            return "";
        }
        // The decimal id text is encoded with no padding or line breaks. Example: id 42 gives the
        // bytes of "42", which encode to "NDI".
        return android.util.Base64.encodeToString(String.valueOf(userRole.getId()).getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }
}
