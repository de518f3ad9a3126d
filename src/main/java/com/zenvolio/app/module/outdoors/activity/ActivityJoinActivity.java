/*
 * Lets the user sign up for an event passed in as JSON under the "obj" extra, picking a date on a
 * month calendar when the event allows it and a set of contacts from ActivityContactActivity.
 * Submitting checks the date and contacts, makes sure the user has a role in the event's interest
 * (joining it first if needed), then posts the sign-up to Url.JOIN_IN_ONE. A successful reply
 * either opens OutdoorsOrderConfirmActivity for payment or closes this screen with RESULT_OK; an
 * OK result from the payment screen closes it the same way. The integer "type" extra decides the
 * request's activityType, whether the date is sent, and whether the result carries "extra_time".
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivityResponse;
import com.zenvolio.app.view.common.MonthView;
import com.zenvolio.app.view.common.SimpleMonthView;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ActivityJoinActivity extends AppBarActivity {

    /**
     * Bounds for the calendar range; initDateView replaces mMinDate with today, while mMaxDate
     * keeps this 2100-12-31 default because nothing here changes it. Months are 0-based, as in
     * Calendar and Time.
     */
    private static final CalendarDay DEFAULT_START_DATE = new CalendarDay(1900, 0, 1);
    private static final CalendarDay DEFAULT_END_DATE = new CalendarDay(2100, 11, 31);
    private SimpleMonthView mSimpleMonthView;
    private final Calendar mCalendar = Calendar.getInstance();
    private CalendarDay mMinDate = DEFAULT_START_DATE;
    private CalendarDay mMaxDate = DEFAULT_END_DATE;
    /**
     * Parameter map handed to the month view on every redraw; it holds year, month, range_min,
     * range_max, week_start and, after a tap, selected_day. It is created in initDateView, so it
     * is null before that call.
     */
    private HashMap<String, Object> mDrawingParams;
    /**
     * Number of months past mMinDate's month that are currently shown; 0 is the current month, and
     * the left arrow never goes below it.
     */
    private int mMonthPosition;
    private ActivityInfo mActivityInfo;
    private int mWeekStart = mCalendar.getFirstDayOfWeek();
    private TextView mTvYearAndMonth;
    private TextView mTvActivityContact;
    private EditText mEtMark;
    private ArrayList<ActivityContact> mSelectActivityContacts;
    /**
     * Date sent with the sign-up: set by a calendar tap, or fixed to the event start when the
     * event offers no choice of date.
     */
    private CalendarDay mSelectCalendarDay;
    private LinearLayout mLlDateView;
    private TextView mTvNoti;
    /**
     * Read from the "type" extra, default 0; the request maps 0, 1 and 2 to activityType 2, 4 and
     * 3.
     */
    private int type;
    /**
     * Period of the latest sign-up request, kept so the result after payment can return it as
     * "extra_time".
     */
    private long time;
    private String selectedGroup;

    /**
     * Puts only the event JSON in the intent; callers that need "type" or "selected_group" add
     * them to the returned intent.
     */
    public static Intent newIntent(Activity activity, String activityInfoStr) {
        Intent it = new Intent(activity, ActivityJoinActivity.class);
        it.putExtra("obj", activityInfoStr);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_activity);
        String activityInfoStr = getIntent().getStringExtra("obj");
        // Every later step reads the parsed event, so it must be set before initView runs.
        mActivityInfo = MyGsonUtils.fromJson(activityInfoStr, ActivityInfo.class);
        type = getIntent().getIntExtra("type", 0);
        selectedGroup = getIntent().getStringExtra("selected_group");
        setAppBarTitle(String.format("%s报名", getString(R.string.company_event_name)));
        // initView must come first because initDateView and initDateViewSelect use the month view
        // and date container that it looks up.
        initView();
        initDateView();
        initDateViewSelect(mActivityInfo);
        UserRole userRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
        // When the user has no role in the event's interest yet, the interest is joined at once
        // with an empty callback; submit checks the role again and, if it is still missing, joins
        // with a callback that continues the sign-up.
        if (userRole == null) {
            JoinInInterestUtil.JoinInInterestRequest(this, mActivityInfo.getIid(), true, new JoinInInterestUtil.JoinInListener() {
                @Override
                public void back(int result, List<UserRole> userRoleList) {

                }
            });
        }

    }

    private void initView() {
        mSimpleMonthView = (SimpleMonthView) findViewById(R.id.smv_date);
        LinearLayout llSelectMember = (LinearLayout) findViewById(R.id.ll_select_member);
        mEtMark = (EditText) findViewById(R.id.et_mark);
        ImageView ivYearAndMonthLeft = (ImageView) findViewById(R.id.iv_month_left);
        ImageView ivYearAndMonthRight = (ImageView) findViewById(R.id.iv_month_right);
        mTvYearAndMonth = (TextView) findViewById(R.id.tv_year_and_month);
        mTvActivityContact = (TextView) findViewById(R.id.tv_activity_contact);
        mLlDateView = (LinearLayout) findViewById(R.id.ll_date_view);
        mTvNoti = (TextView) findViewById(R.id.tv_join_noti);
        // The activity itself handles clicks for submit, both month arrows, the year-month label
        // and the contact row; tv_year_and_month has no case of its own in onClick's switch.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ivYearAndMonthLeft.setOnClickListener(this);
        ivYearAndMonthRight.setOnClickListener(this);
        mTvYearAndMonth.setOnClickListener(this);
        llSelectMember.setOnClickListener(this);
        // The notice is HTML rendered with Html.fromHtml; an empty notice leaves the layout's text
        // as it is.
        if (!TextUtils.isEmpty(mActivityInfo.getRegistNotice())) {
            mTvNoti.setText(Html.fromHtml(mActivityInfo.getRegistNotice()));
        }

    }

    private void initDateView() {
        mSimpleMonthView.setClickable(true);
        mSimpleMonthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClick(MonthView monthView, CalendarDay date) {
                // A tap stores the day for submit and puts it in the shared map so the redraw
                // highlights it; the entry stays across month changes because setDate never
                // removes it.
                mSelectCalendarDay = date;
                mDrawingParams.put("selected_day", date);
                monthView.setMonthParams(mDrawingParams);
                monthView.invalidate();
            }
        });
        mSimpleMonthView.setOnYearAndMonthChangeListener(new MonthView.OnYearAndMonthChangeListener() {
            @Override
            public void onChange(String day) {
                // The view reports the shown month as text, and the header label displays it.
                mTvYearAndMonth.setText(day);

            }
        });
        // Today in the device's time zone becomes the minimum date, so month position 0 is the
        // current month and range_min marks today within it.
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        mMinDate = new CalendarDay(time.year, time.month, time.monthDay);

        // The map must exist before setDate writes into it.
        mDrawingParams = new HashMap<>();
        setDate(mMonthPosition);
        mDrawingParams.put("week_start", mWeekStart);
        mSimpleMonthView.setMonthParams(mDrawingParams);
        mSimpleMonthView.invalidate();

    }

    private void initDateViewSelect(ActivityInfo activityInfo) {
        // Sub-type 2 lets the user pick a date, limited to the weekdays in the sub-tag bitmask;
        // any other sub-type fixes the date to the event start and hides the calendar.
        if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 2) {
            final String ableDayStr = getPeriodName(BaseUtils.opinionNullMold(activityInfo.getSubTag()));
            mSimpleMonthView.setDayIsEnableFactory(new MonthView.DayIsEnableFactory() {
                @Override
                public boolean isEnable(int year, int month, int day) {
                    CalendarDay calendarDay = new CalendarDay(year, month, day);
                    // With "0" every day is enabled; otherwise a day is enabled when its getWeek
                    // value, as a digit, appears in the string, so "135" enables the days whose
                    // getWeek is 1, 3 or 5.
                    if ("0".equals(ableDayStr)) {
                        return true;
                    } else {
                        return ableDayStr.contains(String.valueOf(calendarDay.getWeek()));
                    }
                }
            });
        } else {
            mSelectCalendarDay = new CalendarDay(activityInfo.getStartTime());
            mLlDateView.setVisibility(View.GONE);
        }

    }

    /**
     * Turns a seven-bit mask into a digit string: if all seven low bits are set the result is "0",
     * otherwise bit n (value 2^(n-1)) adds the digit n. For key 21 (1 + 4 + 16) the result is
     * "135"; key 0 gives an empty string, which enables no day.
     */
    private String getPeriodName(int key) {
        StringBuilder stringBuilder = new StringBuilder();
        if ((key & 127) == 127) {
            stringBuilder.append(0);
        } else {
            if ((key & 1) == 1) {
                stringBuilder.append(1);
            }
            if ((key & 2) == 2) {
                stringBuilder.append(2);
            }
            if ((key & 4) == 4) {
                stringBuilder.append(3);
            }
            if ((key & 8) == 8) {
                stringBuilder.append(4);
            }
            if ((key & 16) == 16) {
                stringBuilder.append(5);
            }
            if ((key & 32) == 32) {
                stringBuilder.append(6);
            }
            if ((key & 64) == 64) {
                stringBuilder.append(7);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Converts a month offset into a year and 0-based month counted from mMinDate. With mMinDate
     * in November (month 10) and position 3, month = 13 % 12 = 1 and year = 13 / 12 + year, so the
     * result is February of the next year. range_min and range_max get the boundary day only in
     * the month that holds that boundary, and -1 in every other month.
     */
    private void setDate(int position) {
        int month = (mMinDate.month + position) % 12;
        int year = (mMinDate.month + position) / 12 + mMinDate.year;
        int rangeMinDay = -1;
        if (isRangeMinInMonth(year, month)) {
            rangeMinDay = mMinDate.day;
        }
        int rangeMaxDay = -1;
        if (isRangeMaxInMonth(year, month)) {
            rangeMaxDay = mMaxDate.day;
        }

        mDrawingParams.put("year", year);
        mDrawingParams.put("month", month);
        mDrawingParams.put("range_min", rangeMinDay);
        mDrawingParams.put("range_max", rangeMaxDay);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below covers only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // check() runs before any role lookup, so a missing date or contact list stops the
                // submit with a toast.
                if (check()) {
                    UserRole userRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
                    if (userRole == null) {
                        // After joining the interest, the role is read again. Sign-up continues
                        // only when result is 0.
                        JoinInInterestUtil.JoinInInterestRequest(this, mActivityInfo.getIid(), true, new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int result, List<UserRole> userRoleList) {
                                if (result == 0) {
                                    UserRole addUserRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
                                    joinActivity(addUserRole);
                                }
                            }
                        });
                    } else {
                        joinActivity(userRole);
                    }
                }
                break;
            case R.id.iv_month_left:
                // Position 0 is the month of mMinDate (today), so earlier months are never shown;
                // the right arrow has no upper limit here.
                if (mMonthPosition == 0) {
                    return;
                }
                mMonthPosition--;
                setDate(mMonthPosition);
                mSimpleMonthView.setMonthParams(mDrawingParams);
                mSimpleMonthView.invalidate();
                break;
            case R.id.iv_month_right:
                mMonthPosition++;
                setDate(mMonthPosition);
                mSimpleMonthView.setMonthParams(mDrawingParams);
                mSimpleMonthView.invalidate();
                break;
            case R.id.ll_select_member:
                // The current selection is passed along so the contact screen can show it; the
                // result comes back with request code 1.
                Intent intent = ActivityContactActivity.newIntent(this, mActivityInfo, mSelectActivityContacts);
                intent.putExtra("type", type);
                intent.putExtra("selected_group", selectedGroup);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Converts the chosen contacts to ActivityContactInfo and sends them as one JSON array string,
     * together with the selected date in millis and the remark. On the submit path
     * mSelectCalendarDay is non-null because check() passed.
     */
    private void joinActivity(UserRole userRole) {
        ArrayList<ActivityContactInfo> activityContactInfos = new ArrayList<>();
        if (mSelectActivityContacts != null) {
            for (ActivityContact contact : mSelectActivityContacts) {
                activityContactInfos.add(ActivityContactInfo.ActivityContact2ActivityContactInfo(contact));
            }
        }
        long selectDate = mSelectCalendarDay.getDateInMillis();
        String remark = mEtMark.getText().toString();
        joinActivity(mActivityInfo.getId(), mActivityInfo.getIid(), userRole.getId(), selectDate, remark, MyGsonUtils.toJson(activityContactInfos));
    }

    private boolean check() {
        if (mSelectCalendarDay == null) {
            BaseUtils.showToast(this, "请选择参加时间");
            return false;
        } else if (mSelectActivityContacts == null) {
            BaseUtils.showToast(this, "请选择参加联系人");
            return false;
        } else {
            return true;
        }

    }

    private boolean isRangeMinInMonth(int year, int month) {
        return mMinDate.year == year
                && mMinDate.month == month;
    }

    private boolean isRangeMaxInMonth(int year, int month) {
        return mMaxDate.year == year
                && mMaxDate.month == month;
    }

    /**
     * Maps the screen type to the server's activityType (0 to 2, 1 to 4, 2 to 3, any other value
     * to 0) and sends the period only for type 0.
     */
    private void joinActivity(long activityId, long iid, long rid, final long period, final String mark, String info) {
        // Stored before the request so onActivityResult can return it after payment.
        this.time = period;
        int activityType = 0;
        switch (type){
            case 0:
                activityType = 2;
                break;
            case 1:
                activityType = 4;
                break;
            case 2:
                activityType = 3;
                break;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.JOIN_IN_ONE);
        param.setResponseClazz(JoinActivityResponse.class);
        param.putParam("activityId", activityId);
        param.putParam("activityType", activityType);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        if(type==0){
            param.putParam("period",period);
        }
        param.putParam("remark",mark);
        param.putParam("infos", info);
        ApiRequest<JoinActivityResponse> request = new ApiRequest<>(param, new MyResponseListener<JoinActivityResponse>(this) {
            @Override
            public void onResponse(JoinActivityResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    // A paid event opens the order screen with the remark and request code 112;
                    // this screen stays open until that result comes back.
                    if (apiResponse.getData() != null && apiResponse.getData().isNeedPay()) {
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(ActivityJoinActivity.this, apiResponse.getData().getOrderType(), apiResponse.getData().getKeys(), mark, 112);
                    } else {
                        // Type 2 returns no date; the other types return the period as
                        // "extra_time".
                        if (ActivityJoinActivity.this.type == 2) {
                            setResult(RESULT_OK);
                        } else {
                            Intent it = new Intent();
                            it.putExtra("extra_time", period);
                            setResult(RESULT_OK, it);
                        }
                        finish();
                    }

                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so a cancelled contact pick keeps the previous selection
        // and a cancelled payment leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // If the result has no "contact" extra, the selection becomes null and check()
                // asks for contacts again. Nicknames are joined with commas, so contacts A, B and
                // C show as "A,B,C".
                mSelectActivityContacts = (ArrayList<ActivityContact>) data.getSerializableExtra("contact");
                if (mSelectActivityContacts != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mSelectActivityContacts.size(); i++) {
                        sb.append(mSelectActivityContacts.get(i).getNickName());
                        if (i != mSelectActivityContacts.size() - 1) {
                            sb.append(",");
                        }
                    }
                    mTvActivityContact.setText(sb.toString());
                }
            } else if (requestCode == 112) {
                // After payment the result matches the unpaid success path and uses the time
                // stored by the last request.
                if (type==2) {
                    setResult(RESULT_OK);
                } else{
                    Intent it = new Intent();
                    it.putExtra("extra_time", time);
                    setResult(RESULT_OK, it);
                }
                finish();
            }
        }
    }
}
