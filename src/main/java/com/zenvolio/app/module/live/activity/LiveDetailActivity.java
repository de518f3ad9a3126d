/*
 * Shows one live event's details, fetched from the server by the id passed in the launching
 * intent. onCreate binds the views and calls loadData, which posts the id to LIVE_GET. On a
 * successful response the result is stored in liveInfo and show() fills in the title, subject,
 * cover, tags, location and anchor rows. liveInfo stays null until then, so the share button does
 * nothing before data arrives. The enter button opens the content list for the same id, and del
 * posts a delete request and closes the screen with RESULT_OK on success.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailActivity extends AppBarActivity {

    private Button  btnEnter;

    /**
     * Read from the "id" extra, defaulting to 0 when absent; it is sent as "liveId" when loading
     * and as "id" when deleting, with no check for 0.
     */
    private long liveId;

    private ImageView ivCover;

    private TextView tvTitle;

    private TagListView tagView;

    private TextView tvSubject;

    private TextView tvFee;

    private TextView tvTime;

    private LinearLayout llAnchors;

    private TextView tvLocation;

    private ImageView gifLocation;

    /**
     * Null until a successful LIVE_GET response; show, createCard and the share button all depend
     * on it.
     */
    private LiveInfo liveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        shouldStatusBarTransparent(true);

        super.onCreate(savedInstanceState);

        setAppBarTransparent();
        adjustAppBarBehindStatusBar();

        setContentView(R.layout.activity_live_detail);

        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        setAppBarLeftIcon(R.drawable.appbar_feed_back);

        // Must match the key written by newIntent.
        liveId = getIntent().getLongExtra("id", 0);

        btnEnter = (Button) findViewById(R.id.btnEnter);
        // The activity itself is the listener, so taps reach onClick below.
        btnEnter.setOnClickListener(this);

        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llAnchors = (LinearLayout) findViewById(R.id.llAnchors);
        tagView = (TagListView) findViewById(R.id.tagView);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        gifLocation = (ImageView) findViewById(R.id.gifLocation);


        // Called after every view is bound, because the response handler's show() writes into
        // them.
        loadData();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        // Nothing to share until the live details have been loaded
        if (liveInfo == null) {
            return;
        }

        ShareDialog shareDialog = new ShareDialog();

        // The role id looked up from bindIid is compared with the live's rid; on a match the
        // two-argument show is used, otherwise the variant with the extra true flag.
        if (AppApplication.getRoleIdByInterestId(bindIid) == liveInfo.getRid()) {
            shareDialog.show(this, createCard());
        } else {
            shareDialog.show(this, createCard(), true);
        }

    }

    /**
     * Returns null when liveInfo is null; otherwise a type 0 card with title, poster, description
     * and a click JSON.
     */
    private CommonCard createCard() {
        CommonCard commonCard = null;

        if (liveInfo != null) {
            commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(liveInfo.getTitle());
            commonCard.setCardImage(liveInfo.getPoster());
            JSONObject clickJson = new JSONObject();
            JSONObject p = new JSONObject();
            // All puts share one try: if the subjects string is empty or not a JSON object, the
            // exception is ignored, the click fields already put remain and the description is
            // left unset.
            try {
                p.put("id", liveInfo.getId());
                p.put("iid", bindIid);
                clickJson.put("aid", 68);
                clickJson.put("con", liveInfo.getTitle());
                // p is stored as a string, not a nested object, e.g.
                // {"aid":68,"con":"Title","p":"{\"id\":5,\"iid\":...}"}.
                clickJson.put("p", p.toString());
                commonCard.setCardDescr(new JSONObject(liveInfo.getSubjects()).optString("text"));
            } catch (Exception ignored) {
            }
            // Set outside the try so the card keeps whatever click fields were put even when a
            // later step threw.
            commonCard.setCardClick(clickJson.toString());
        }

        return commonCard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                Intent it = LiveContentListActivity.newIntent(this, liveId);
                startActivity(it);
                break;
            // Any other clicked view is passed on to the base class.
            default:
                super.onClick(v);
        }
    }

    /**
     * Posts liveId and parses the reply into LiveGetResponse; error handling is left to the base
     * error listener.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);
        param.putParam("liveId", liveId);

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<LiveGetResponse>(this) {
            @Override
            public void onResponse(LiveGetResponse liveGetResponse) {
                super.onResponse(liveGetResponse);
                // A reply that is not a success leaves liveInfo null and the screen unfilled.
                if (liveGetResponse.isSuccess()) {
                    liveInfo = liveGetResponse.getT();
                    show();
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Posts the id to LIVE_DEL; on success it shows a toast, sets RESULT_OK for a caller that
     * started this screen for a result, and finishes.
     */
    public void del() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_DEL);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id",liveId);

        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(LiveDetailActivity.this, "LIVE删除成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    /**
     * Builds the intent onCreate expects, with the id under the "id" extra.
     */
    public static Intent newIntent(Context context, long liveId) {
        Intent it = new Intent(context, LiveDetailActivity.class);
        it.putExtra("id", liveId);

        return it;
    }

    /**
     * Tag views and anchor rows are appended, not replaced, so each call adds to whatever an
     * earlier call left.
     */
    private void show() {
        if (liveInfo != null) {
            tvTitle.setText(liveInfo.getTitle());
            // subjects is a JSON object whose "text" is shown, e.g. {"text":"Music"} shows Music;
            // invalid JSON only prints the stack trace and leaves the view's visibility as it was.
            if (!TextUtils.isEmpty(liveInfo.getSubjects())) {
                try {
                    JSONObject object = new JSONObject(liveInfo.getSubjects());
                    tvSubject.setText(object.optString("text"));
                    tvSubject.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                tvSubject.setVisibility(View.GONE);
            }
            tvFee.setText("无门票");
            // The fee text is fixed; the time is createTime formatted with YMD_FORMAT2.
            tvTime.setText(CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));
            // The cover is requested at screen width by 237dp, center-cropped, with a plain color
            // until it loads.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(liveInfo.getPoster(), DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(237)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivCover);

            if (!TextUtils.isEmpty(liveInfo.getTags())) {
                // Tags are comma separated, and only the part before the first '#' of each is
                // shown, e.g. "jazz#12" shows "jazz".
                String[] tags = liveInfo.getTags().split(",");
                if (tags.length > 0) {
                    int[] colors = TagsUtils.getRandomColor(Math.min(4, tags.length));
                    // At most the first four entries are shown, and a blank entry still uses one
                    // of those four slots: "a, ,b,c,d" shows only a, b and c. colors has one entry
                    // per shown tag, so colors[i] is always in range.
                    for (int i = 0; i < Math.min(4, tags.length); i++) {
                        if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                            tagView.addTag(TagsUtils.createTag(tags[i].split("#")[0], colors[i],
                                    this));
                        }
                    }
                }
                // Bottom padding is dropped whenever the tags string is non-empty, even if every
                // entry is blank, and is 12dp when it is empty.
                tvTitle.setPadding(0, 0, 0, 0);
            } else {
                tvTitle.setPadding(0, 0, 0, DeviceUtils.dip2px(12));
            }

            // location is a JSON object with addr, lat and lng; invalid JSON only prints the stack
            // trace, leaving the location views unchanged.
            if (!TextUtils.isEmpty(liveInfo.getLocation())) {
                try {
                    final JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                    tvLocation.setText(jsonObject.optString("addr"));
                    gifLocation.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(R.drawable.ic_position_g)
                            .asGif()
                            .dontTransform()
                            .into(gifLocation);

                    // jsonObject is final so this listener can read it; tapping opens the map
                    // screen with type 1, and optDouble gives NaN for a missing lat or lng.
                    tvLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LiveDetailActivity.this, MapShowActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lat", jsonObject.optDouble("lat"));
                            intent.putExtra("lng", jsonObject.optDouble("lng"));
                            intent.putExtra("address", jsonObject.optString("addr"));
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Type 2 builds one row per entry in the anchors JSON array; any other type builds a
            // single row from the live's own avatar, name, signature and rid.
            if (liveInfo.getType() == 2) {
                if (!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    try {
                        JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Inflated without a parent and then added to llAnchors.
                            View view = layoutInflater.inflate(R.layout.layout_anchor_item,
                                    null);
                            // Captured per row for the avatar click; optLong gives 0 when "rid" is
                            // missing.
                            final long rid = jsonArray.getJSONObject(i).optLong("rid");
                            String img = jsonArray.getJSONObject(i).optString("img");
                            String name = jsonArray.getJSONObject(i).optString("name");
                            String signature = jsonArray.getJSONObject(i).optString("signature");
                            final CircleImageView circleImageView = (CircleImageView) view
                                    .findViewById(R.id.ivAvatar);
                            TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            // The avatar URL is requested at 37 by 37 and circle-cropped, with a
                            // placeholder until it loads.
                            Glide.with(this)
                                    .load(BaseUtils.transformImageUrl(img, 37, 37))
                                    .placeholder(R.drawable.placeholder_avatar126)
                                    .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                                    .into(circleImageView);
                            tvName.setText(name);
                            // An empty signature leaves the description view with its layout text.
                            if (!TextUtils.isEmpty(signature)) {
                                tvDesc.setText(signature);
                            }
                            llAnchors.addView(view);

                            circleImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = PersonalPageManager.newIntent(
                                            LiveDetailActivity.this, rid);
                                    startActivity(intent);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                View view = layoutInflater.inflate(R.layout.layout_anchor_item,
                        null);
                llAnchors.addView(view);
                final CircleImageView circleImageView = (CircleImageView) view
                        .findViewById(R.id.ivAvatar);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(liveInfo.getHdImg(), 37, 37))
                        .placeholder(R.drawable.placeholder_avatar126)
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                        .into(circleImageView);
                tvName.setText(liveInfo.getName());
                if (!TextUtils.isEmpty(liveInfo.getSignature())) {
                    tvDesc.setText(liveInfo.getSignature());
                }
                // The rid is read from liveInfo at click time, not captured when the row is built.
                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = PersonalPageManager.newIntent(
                                LiveDetailActivity.this, liveInfo.getRid());
                        startActivity(intent);
                    }
                });


            }

        }
    }
}
