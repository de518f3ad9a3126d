/*
 * Shows the membership screen: the current role's avatar and nickname, the days left or an offer
 * to join, and a list of details. initView binds the views and calls loadVipInfo. A successful
 * response reaches updateView, which stores it in response and sets daysLeft. The buy button opens
 * a screen for result 1001, and a positive count coming back reloads the info. The code button
 * opens a screen built from the stored response.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.VipDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class VipActivity extends AppBarActivity {

	private DetailAdapter adapter;
	private ListView listView;
	private Button buyBtn;
	private ImageView avatarIv;
	private EmojiconTextView nameTv;
	private TextView signatureTv, vipTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		initView();
	}

	private void initView() {
		setAppBarTitle("会员中心");
		listView = (ListView) findViewById(R.id.gridView);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);
		buyBtn = (Button) findViewById(R.id.buyBtn);
		buyBtn.setOnClickListener(this);

		avatarIv = (ImageView) findViewById(R.id.avatarIv);
		nameTv = (EmojiconTextView) findViewById(R.id.nameTv);
		signatureTv = (TextView) findViewById(R.id.signature);
		vipTitleTv = (TextView) findViewById(R.id.vipTitleTv);
		String avatarUrl = AppApplication.getCurrentUserRole(bindIid).getImgPath();
		String nickName = AppApplication.getCurrentUserRole(bindIid).getNickname();
		nameTv.setText(nickName);
		// The avatar URL passes through transformImageUrl at 60×60 before loading. The image is
		// cached on disk, shows a placeholder while loading, and is cropped to a circle.
		Glide.with(this)
				.load(BaseUtils.transformImageUrl(avatarUrl, 60, 60))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
				.centerCrop()
				.bitmapTransform(new CircleCropTransformation(this))
				.into(avatarIv);


		// updateView shows or hides this view, depending on whether the membership is still valid.
		findViewById(R.id.vipCodeClick).setOnClickListener(this);

		loadVipInfo();
	}


	private void loadVipInfo() {
		ApiParam param = new ApiParam(AppApplication.getAccessToken());
		param.setUrl(Url.VIP_INFO);
		param.setResponseClazz(VipResponse.class);
		param.putParam("iid", bindIid);
		param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
		param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());

		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<VipResponse>(this) {
					@Override
					public void onResponse(VipResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							updateView(response);
						}
					}
				}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		executeRequest(request, true);
	}

	/**
	 * Holds the last successful response for the vipCodeClick handler; it is null until the first
	 * load succeeds.
	 */
	private VipResponse response;
	/**
	 * Stays 0 until an active membership is loaded; the buy button passes it on as "count".
	 */
	private long daysLeft;

	private void updateView(VipResponse response) {
		this.response = response;
		// When getT1 is null, the header and button are left as they were; the list can still
		// update.
		if (response.getT1() != null) {
			// Membership counts as active only while getInvalidTime is later than
			// currentTimeMillis, both in milliseconds.
			if (response.getT1().getInvalidTime() - System.currentTimeMillis() > 0) {
				// daysLeft is the whole days left plus one. For
				// example, 36 h left gives 1 + 1 = 2, and 12 h gives 0 + 1 = 1.
				daysLeft = (int) ((response.getT1().getInvalidTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24) + 1);
				signatureTv.setText("距离会员到期还有:" + daysLeft + "天");
				buyBtn.setVisibility(View.GONE);
				vipTitleTv.setText(response.getT1().getTitle());
				vipTitleTv.setVisibility(View.VISIBLE);

				findViewById(R.id.vipCodeClick).setVisibility(View.VISIBLE);
			} else {
				signatureTv.setText("开通会员，开启VIP之旅");
				buyBtn.setText("开通");
				buyBtn.setVisibility(View.VISIBLE);

				findViewById(R.id.vipCodeClick).setVisibility(View.GONE);
			}
		}
		if (response.getT2() != null) {
			adapter.setData(response.getT2());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buyBtn:
				Intent intent = new Intent();
				// The days left go as a long extra with type 1, and request 1001 is matched in
				// onActivityResult.
				intent.putExtra("count", daysLeft);
				intent.putExtra("type", 1);
				intent.setClass(VipActivity.this, BindVipPhoneActivity.class);
				startActivityForResult(intent, 1001);

				break;
			case R.id.vipCodeClick:
				// The check avoids reading from a response that has not loaded yet.
				if (response != null) {
					intent = new Intent(this, MyVipCodeActivity.class);
					intent.putExtra("code", response.getT1().getVipNo());
					// The last update time is passed as the start time and the invalid time as the
					// end.
					intent.putExtra("startTime", response.getT1().getUpdateTime());
					intent.putExtra("endTime", response.getT1().getInvalidTime());
					startActivity(intent);
				}
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001 && data != null) {
				long count = data.getLongExtra("count", 0);
				// Reloads only for a positive count; 0 or a missing extra leaves the screen as it
				// is.
				if (count > 0) {
					loadVipInfo();
				}
			}
		}
	}

	/**
	 * Caches each row's text view and is stored as the row's tag for recycled rows.
	 */
	class Holder {
		TextView contentTv;

		public Holder(View convertView) {
			contentTv = (TextView) convertView.findViewById(R.id.contentTv);
		}
	}

	/**
	 * Lists detail text, one per row; it is empty until updateView passes getT2 to setData.
	 */
	private class DetailAdapter extends BaseAdapter {
		private List<VipDetailsBean> data;

		public DetailAdapter() {

		}

		public void setData(List<VipDetailsBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// attachToRoot is false because the ListView adds the row itself.
				convertView = layoutInflater.inflate(R.layout.item_rule_layout, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			VipDetailsBean bean = data.get(position);
			holder.contentTv.setText(bean.getContent());
			return convertView;
		}
	}

}
