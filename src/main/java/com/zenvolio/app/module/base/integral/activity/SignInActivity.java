/*
 * Shows the user's point balance and sign-in total, lets them sign in once a day, and lists rule
 * entries below. onCreate binds the views through initView, which calls loadPoints, and its
 * successful response drives updateView. Tapping the sign-in panel calls signIn, whose response
 * goes to updateSignIn; that method changes the shown totals locally and opens an award dialog.
 * totalIntegral is shared by these paths and by onActivityResult, so each keeps the balance text
 * in step. The app-bar button opens one of two screens, chosen by the same role-flag check that
 * set its label.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.SignInActionResponse;
import com.zenvolio.app.network.restful.api.request.integral.SignInResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

/**
 * 积分
 */
public class SignInActivity extends AppBarActivity {

	private RuleAdapter adapter;
	private ListView listView;
	
	/**
	 * signinClick is shown while today's sign-in is still open; signinTv, signinNum and centerLine
	 * are shown once it has been made.
	 */
	private TextView integralNum,signinTotal,signinClick,signinTv,signinNum;
	private View signInLl,centerLine;
	/**
	 * totalIntegral is loaded from the server, then raised by sign-in awards and purchases;
	 * totalSignIn is only ever set from the loaded data.
	 */
	private long totalIntegral,totalSignIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		initView();
	}

	private void initView() {
		setAppBarTitle("我的积分");
		// onAppBarRightClick repeats this exact check, so the label set here always matches the
		// screen the button opens.
		if (BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(getBindIid()).getInterest().getFlag(), 13)) {
			setAppBarRightText("充值");
		} else {
			setAppBarRightText("积分记录");
		}
		integralNum = (TextView) findViewById(R.id.integralNum);
		signinTotal = (TextView) findViewById(R.id.signinTotal);
		signinClick = (TextView) findViewById(R.id.signinClick);
		signinTv = (TextView) findViewById(R.id.signinTv);
		signinNum = (TextView) findViewById(R.id.signinNum);
		centerLine = findViewById(R.id.centerLine);
		signInLl = findViewById(R.id.signInLl);
		// onClick sends taps on this panel to signIn; updateView and updateSignIn turn its
		// clickability on and off.
		signInLl.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.gridView);
		adapter = new RuleAdapter();
		listView.setAdapter(adapter);

		// Runs last because updateView writes into every view bound above.
		loadPoints();
	}

	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		if (BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(getBindIid()).getInterest().getFlag(), 13)) {
			Intent intent = new Intent();
			// Hands the current balance to the purchase screen as a long extra.
			intent.putExtra("count", totalIntegral);
			intent.setClass(SignInActivity.this, PayIntegralActivity.class);
			// Request code 1001 is the one onActivityResult checks before adding purchased points.
			startActivityForResult(intent, 1001);
		} else {
			Intent intent = new Intent();
			intent.setClass(SignInActivity.this, IntegralRecordActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.signInLl://点击签到
				signIn();
				break;
			default:
				// Any other id falls through to the base class handling.
				super.onClick(v);
				break;
		}
	}
	
	private void updateView(SignInResponse response){
		// When getT1 is null, the totals and panel state stay as they were; the rule list can
		// still update.
		if (response.getT1() != null) {
			// The balance is the sum of both coin kinds, for example 30 given plus 70 recharged
			// shows "我的积分\n100分".
			totalIntegral = response.getT1().getGive_coin()+response.getT1().getRecharge_coin();
			totalSignIn = response.getT1().getTotalSignCount();
			integralNum.setText("我的积分\n" + totalIntegral + "分");
			signinTotal.setText("累计签到\n" + totalSignIn  + "次");
			// A count of 0 leaves the panel clickable with only signinClick visible; any other
			// count shows the signed-in views and blocks further taps.
			if (response.getT1().getTodaySignCount() == 0) {//可以签到
				signinClick.setVisibility(View.VISIBLE);
				signinTv.setVisibility(View.GONE);
				signinNum.setVisibility(View.GONE);
				centerLine.setVisibility(View.GONE);
				signInLl.setClickable(true);
			} else {
				signinClick.setVisibility(View.GONE);
				signinTv.setVisibility(View.VISIBLE);
				signinNum.setVisibility(View.VISIBLE);
				centerLine.setVisibility(View.VISIBLE);
				signInLl.setClickable(false);
			}
		}
		if (response.getT2() != null) {
			adapter.setData(response.getT2());
		}
	}

	private void updateSignIn(SignInActionResponse response) {
		// Only a positive award changes the screen; 0 or less leaves the panel clickable and the
		// totals untouched.
		if (response.getData() > 0) {
			signinClick.setVisibility(View.GONE);
			signinTv.setVisibility(View.VISIBLE);
			signinNum.setVisibility(View.VISIBLE);
			centerLine.setVisibility(View.VISIBLE);
			signInLl.setClickable(false);
			// For example, a balance of 100 with an award of 5 becomes 105.
			totalIntegral += response.getData();
			integralNum.setText("我的积分\n" + totalIntegral + "分");
			// Shows one more than the loaded count without storing it, so totalSignIn still holds
			// the loaded value.
			signinTotal.setText("累计签到\n" + (totalSignIn + 1) + "次");
			showAwardDialog(response.getData());
		}
	}
	
	private void loadPoints() {
		// Both requests send the same iid, rid and uid, taken from the role bound to bindIid.
		ApiParam param = new ApiParam(AppApplication.getAccessToken());
		param.setUrl(Url.INTEGRAL_INFO);
		param.setResponseClazz(SignInResponse.class);
		param.putParam("iid", bindIid);
		param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
		param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());

		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<SignInResponse>(this) {
			@Override
			public void onResponse(SignInResponse response) {
				super.onResponse(response);
				// A non-success reply leaves the screen unchanged; network errors only go to the
				// base error listener.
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
	
	private void signIn() {
		ApiParam param = new ApiParam(AppApplication.getAccessToken());
		param.setUrl(Url.SINGIN_GET);
		param.setResponseClazz(SignInActionResponse.class);
		param.putParam("iid", bindIid);
		param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
		param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<SignInActionResponse>(this) {
			@Override
			public void onResponse(SignInActionResponse response) {
				super.onResponse(response);
				if (response.isSuccess()) {
					// The panel stays clickable until a successful reply with a positive award
					// reaches updateSignIn.
					updateSignIn(response);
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
	
	private void showAwardDialog(long award){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_signin_layout, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view);
		DisplayMetrics displayMetrics = com.zenvolio.core.util.BaseUtils.getScreenInfo(this);
		// The dialog takes 80% of the screen width, for example 864 px on a 1080 px screen, and
		// its height wraps the content.
		dialog.getWindow().setLayout((int) (displayMetrics.widthPixels*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches outside do not close it; the cancel view's click listener dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		TextView numTv = (TextView) view.findViewById(R.id.numTv);
		// For example, an award of 5 shows "积分+5".
		numTv.setText(String.format("积分+%d", award));
		TextView cancelView = (TextView) view.findViewById(R.id.cancelIv);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001 && data != null) {
				// A missing extra reads as 0 and leaves the balance unchanged.
				long count = data.getLongExtra("count", 0);
				totalIntegral += count;
				integralNum.setText("我的积分\n" + totalIntegral + "分");
			}
		}
	}
	/**
	 * Caches the row's text view and is stored as the row's tag, so recycled rows skip the lookup.
	 */
	class Holder{
		TextView contentTv;
		public Holder(View convertView){
			contentTv = (TextView) convertView.findViewById(R.id.contentTv);
		}
	}

	/**
	 * Shows one rule text per row; the list stays empty until setData is called from updateView.
	 */
	private class RuleAdapter extends BaseAdapter {
		private List<SignInDetailsBean> data;

		public RuleAdapter() {

		}
		
		/**
		 * Replaces the list reference and notifies the ListView so it redraws.
		 */
		public void setData(List<SignInDetailsBean> data) {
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
				// Inflates with attachToRoot false because the ListView attaches the row itself.
				convertView = layoutInflater.inflate(R.layout.item_rule_layout, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SignInDetailsBean bean = data.get(position);
			holder.contentTv.setText(bean.getRule());
			return convertView;
		}
	}

}
