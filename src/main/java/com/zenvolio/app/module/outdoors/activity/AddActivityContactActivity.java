/*
 * Collects one person's sign-up for an outdoor event and creates or updates that entry on the
 * server: name, phone, sex, ID number, assembly address, event group, extra fields defined by the
 * event, and an optional photo. onCreate reads the intent extras and parses the event's JSON lists
 * of addresses and groups. It then builds the extra rows with initNeedInfo and, in update mode,
 * prefills the form with fillData. A tap on the app-bar confirm button validates the form with
 * checkContentComplete. If a photo was picked, it is compressed and uploaded first, and the
 * upload's success callback stores imgUrl and calls requestContact; otherwise requestContact runs
 * at once. requestContact picks addContact or updateContact by mType; both build "infos" with
 * getInfosParam and, on success, hand the resulting contact back to the caller as the result extra
 * "contact" and finish.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.AddActivityMemberResponse;
import com.zenvolio.app.view.dialog.SelectListDialog2;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddActivityContactActivity extends AppBarActivity {

    private EditText mEtName;
    private EditText mEtPhoneNum;
    private TextView mTvAddress;
    private TextView mTvGroup;
    private EditText etIdentifyId;
    /**
     * Set from the "type" extra, which defaults to -1 when absent; any value other than 1 or 2
     * makes requestContact send nothing.
     */
    private int mType;
    private ActivityContact mActivityContact;
    private ActivityInfo mActivityInfo;
    private SuperAdapter<ActivityAddress> mAddressAdapter;
    private SuperAdapter<ActivityGroupInfo> mGroupAdapter;
    private SelectListDialog2 mAddressDialog;
    private SelectListDialog2 mGroupDialog;
    private RadioButton rbWoMan;
    private RadioButton rbMan;
    /**
     * Recomputed in onCreate as subType == 3. When true, the address row is hidden and
     * checkContentComplete no longer requires an address.
     */
    private boolean hideAddress = true;
    /**
     * JSON of one ActivityGroupInfo from the "selected_group" extra. It is only used to prefill
     * the group text in the subtype-3 branch when the event has more than one group.
     */
    private String selectedGroup;
    private LinearLayout needInfoLl;
    private LinearLayout imageLl;
    private ImageView imageShow;
    /**
     * Holds at most one path, because onActivityResult replaces the whole list on each pick. A
     * non-empty list makes the submit path upload before sending the form.
     */
    private List<String> pickedImagePaths;
    private boolean isUploading;
    /**
     * Server URL of the photo. It comes either from the saved contact in fillData or from a
     * successful upload, and getInfosParam reads it to add the photo entry to "infos".
     */
    private String imgUrl;
    /**
     * Read from the "from" extra with a default of -1. Neither newIntent factory sets this extra,
     * so a caller must add it to get the reduced form.
     */
    private int from;


    /**
     * Builds the intent for editing an existing entry: type 2, the contact to prefill, and the
     * event under "obj".
     */
    public static Intent newIntent(Activity activity, ActivityContact contact, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("contact", contact);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    /**
     * Builds the intent for a new entry: type 1 and the event under "obj". No contact is passed,
     * so mActivityContact stays null and getInfosParam starts from an empty list.
     */
    public static Intent newIntent(Activity activity, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_join_member);
        mType = getIntent().getIntExtra("type", -1);//1.新建 2.更新
        // A "from" of 1 or 2 hides the address row and turns off the ID, address and group checks
        // in checkContentComplete.
        from = getIntent().getIntExtra("from", -1);
        selectedGroup = getIntent().getStringExtra("selected_group");
        // The event is dereferenced below without a null check, so every caller must supply the
        // "obj" extra.
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        setAppBarTitle(String.format("%s报名", getString(R.string.company_event_name)));
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        etIdentifyId = (EditText) findViewById(R.id.et_identifyId);
        mTvGroup = (TextView) findViewById(R.id.tv_group);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);
        TextView tvTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        needInfoLl = (LinearLayout) findViewById(R.id.needInfoLl);
        imageLl = (LinearLayout) findViewById(R.id.imageLl);
        imageShow = (ImageView) findViewById(R.id.image_show);
        imageShow.setOnClickListener(this);
        setAppBarRightText("确定");
        // Both lists come from JSON strings on the event and may be null. The later branches check
        // for null before reading their size, but the adapters receive the lists as parsed.
        ArrayList<ActivityAddress> addresses = MyGsonUtils.fromJson(mActivityInfo.getAssembleInfo(),
                new TypeToken<ArrayList<ActivityAddress>>() {
                }.getType());
        ArrayList<ActivityGroupInfo> groups = MyGsonUtils.fromJson(mActivityInfo.getEventGroupInfo(),
                new TypeToken<ArrayList<ActivityGroupInfo>>() {
                }.getType());
        mAddressAdapter = new SelectListDialog2.DefaultAdapter(this, addresses);
        mGroupAdapter = new SelectListDialog2.ActivityGroupAdapter(this, groups);
        // Must run before fillData, because fillData writes saved values into the rows inflated
        // here by matching their labels.
        initNeedInfo();
        if (mType == 2) {
            mActivityContact = (ActivityContact) getIntent().getSerializableExtra("contact");
            fillData(mActivityContact);
        }
        hideAddress = mActivityInfo.getSubType() == 3;
        // These branches run after fillData. A single address or group therefore replaces any
        // prefilled text, and that row gets its arrow hidden and no click listener, so the user
        // cannot change it. Example: subType 3 with a groups list of one entry sets the group text
        // to that entry's name and hides the address row.
        if (from == 1 || from == 2) {
            findViewById(R.id.ll_address).setVisibility(View.GONE);
        } else {
            if (hideAddress) {
                if (groups != null && groups.size() == 1) {
                    String group = groups.get(0).getGroupName();
                    mTvGroup.setText(group);
                    findViewById(R.id.iv_group_right).setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(selectedGroup)) {
                        ActivityGroupInfo info = MyGsonUtils.gson.fromJson(selectedGroup, ActivityGroupInfo.class);
                        String groupName = info.getGroupName();
                        mTvGroup.setText(groupName);
                    }
                    findViewById(R.id.ll_group).setOnClickListener(this);
                    findViewById(R.id.iv_group_right).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_address).setVisibility(View.GONE);
            } else {
                // With more than one address the group row gets no listener here. For events whose
                // subType is not 3 the group row is hidden further down anyway.
                if (addresses != null && addresses.size() == 1) {
                    mTvAddress.setText(addresses.get(0).getAddress());
                    findViewById(R.id.iv_address_right).setVisibility(View.GONE);
                    if (groups != null && groups.size() == 1) {
                        String group = groups.get(0).getGroupName();
                        mTvGroup.setText(group);
                        findViewById(R.id.iv_group_right).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_group).setOnClickListener(this);
                        findViewById(R.id.iv_group_right).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.ll_address).setOnClickListener(this);
                    findViewById(R.id.iv_address_right).setVisibility(View.VISIBLE);
                }
            }
        }

        // Any value other than 1 hides the ID row and shows the generic heading; a value of 1
        // keeps the row and shows a heading saying the data is used to buy accident insurance.
        if (mActivityInfo.getIsNeedIdCode() != 1) {
            findViewById(R.id.ll_identifyId).setVisibility(View.GONE);
            tvTitleHint.setText("完善报名信息");
        } else {
            tvTitleHint.setText("以下信息用于购买意外保险，请填写真实信息");
        }

        Integer subType = BaseUtils.opinionNullMold(mActivityInfo.getSubType());
        // The group row is shown only for subType 3. This matches the group check in
        // checkContentComplete, which also applies only to subType 3.
        if (subType != 3) {
            findViewById(R.id.ll_group).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the event's needInfos JSON into the required ("need") and optional ("noneed") lists.
     * It inflates one label-and-input row into needInfoLl per entry, required entries first, in
     * list order. A photo entry gets no row and only reveals imageLl. checkContentComplete relies
     * on this order, mapping each required entry to a row by its position.
     */
    private void initNeedInfo() {
        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos infos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(), ActivityContactInfos.class);
            String name = "";
            String hint = "";
            if (infos != null) {
                if (infos.getNeed() != null && infos.getNeed().size() > 0) {
                    for (ActivityContactInfos.SubInfo node : infos.getNeed()) {
                        name = node.getName();
                        hint = node.getPh();
                        if (TextUtils.equals("照片", name)) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = (TextView) view.findViewById(R.id.needName);
                            EditText needEdit = (EditText) view.findViewById(R.id.needEdit);
                            // Labels under 4 characters are padded with spaces to line up with
                            // longer ones. fillData and getInfosParam recover the name by removing
                            // every space and colon. That only round-trips when the name itself
                            // has no spaces or colons.
                            if (!TextUtils.isEmpty(node.getName()) && node.getName().length() < 4) {
                                StringBuffer nameBuffer = new StringBuffer(node.getName());
                                // Worked padding: "ABC" becomes "A  BC" after the first insert,
                                // then "A  B  C" after the insert at index 4. "AB" becomes "A"
                                // plus eight spaces plus "B". "A" gets twelve spaces appended
                                // after it. A colon is then added in every case.
                                if (nameBuffer.length()==3){
                                    nameBuffer.insert(1,"  ");
                                    nameBuffer.insert(4,"  ");
                                }else if (nameBuffer.length()==2){
                                    nameBuffer.insert(1,"        ");
                                }else if (nameBuffer.length()==1){
                                    nameBuffer.insert(1,"            ");
                                }
                                nameBuffer.append(":");
                                needName.setText(nameBuffer.toString());
                            }else {
                                needName.setText(node.getName()+":");
                            }
                            needEdit.setHint(hint);
                            needInfoLl.addView(view);
                        }
                    }
                }
                // Optional entries build the same kind of row, but they come after all required
                // ones, so they never shift the required rows' positions.
                if (infos.getNoneed() != null && infos.getNoneed().size() > 0) {
                    for (ActivityContactInfos.SubInfo node : infos.getNoneed()) {
                        name = node.getName();
                        hint = node.getPh();
                        if (TextUtils.equals("照片", name)) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = (TextView) view.findViewById(R.id.needName);
                            EditText needEdit = (EditText) view.findViewById(R.id.needEdit);
                            if (!TextUtils.isEmpty(node.getName()) && node.getName().length() < 4) {
                                StringBuffer nameBuffer = new StringBuffer(node.getName());
                                if (nameBuffer.length()==3){
                                    nameBuffer.insert(1,"  ");
                                    nameBuffer.insert(4,"  ");
                                }else if (nameBuffer.length()==2){
                                    nameBuffer.insert(1,"        ");
                                }else if (nameBuffer.length()==1){
                                    nameBuffer.insert(1,"            ");
                                }
                                nameBuffer.append(":");
                                needName.setText(nameBuffer.toString());
                            }else {
                                needName.setText(node.getName()+":");
                            }
                            // Optional rows are not checked by checkContentComplete; the suffix
                            // tells the user.
                            needEdit.setHint(hint+"(非必填)");
                            needInfoLl.addView(view);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // When a photo was picked, the upload runs first and its success callback calls
        // requestContact. isUploading stops a second tap from starting another upload; the upload
        // callbacks clear it.
        if (checkContentComplete()) {
            if (pickedImagePaths != null && pickedImagePaths.size() > 0) {
                if (!isUploading) {
                    isUploading = true;
                    uploadImage(pickedImagePaths);
                }
            } else {
                requestContact();
            }
        }
    }

    private void requestContact() {
        // Address and group are read from their TextViews even when those rows are hidden, so they
        // may be empty strings.
        boolean isMan = rbMan.isChecked();
        int sex;
        // Sex is sent as 1 for man and 2 otherwise. checkContentComplete has already made sure one
        // radio button is checked.
        if (isMan) {
            sex = 1;
        } else {
            sex = 2;
        }
        // Address and group go only into the contact returned to the caller; addContact and
        // updateContact do not put them into the request parameters.
        if (mType == 1) {
            addContact(AppApplication.getUserId_2(), etIdentifyId.getText().toString(),
                    mEtPhoneNum.getText().toString(),
                    mEtName.getText().toString(), sex,
                    mTvAddress.getText().toString(), mTvGroup.getText().toString());
        } else if (mType == 2) {
            updateContact(mActivityContact.getId(), AppApplication.getUserId_2(), etIdentifyId.getText().toString(),
                    mEtPhoneNum.getText().toString(),
                    mEtName.getText().toString(), sex,
                    mTvAddress.getText().toString(), mTvGroup.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_show:
                addPhoto();
                break;
            case R.id.ll_address:
                // Both dialogs are created on first tap and then reused, so the select flags on
                // the adapter entries persist between openings.
                if (mAddressDialog == null) {
                    //地址选择
                    mAddressDialog = new SelectListDialog2(this);
                    mAddressDialog.setListAdapter(mAddressAdapter);
                    mAddressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                            // All flags are cleared before the tapped entry is marked, so at most
                            // one address carries the selected flag.
                            for (ActivityAddress address : mAddressAdapter.getEntities()) {
                                address.setSelect(false);
                            }
                            ActivityAddress activityAddress = (ActivityAddress) parent.getAdapter().getItem(position);
                            activityAddress.setSelect(true);
                            mAddressAdapter.notifyDataSetChanged();
                            mTvAddress.setText(activityAddress.getAddress());
                            mAddressDialog.dismiss();
                        }
                    });
                }
                mAddressDialog.show();
                break;
            case R.id.ll_group:
                if (mGroupDialog == null) {
                    mGroupDialog = new SelectListDialog2(this);
                    mGroupDialog.setListAdapter(mGroupAdapter);
                    mGroupDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same single-selection rule for groups; only the chosen group's name
                            // is shown, and that text is what requestContact sends back.
                            for (ActivityGroupInfo activityGroupInfo : mGroupAdapter.getEntities()) {
                                activityGroupInfo.setSelect(false);
                            }
                            ActivityGroupInfo groupInfo = (ActivityGroupInfo) parent.getAdapter().getItem(position);
                            groupInfo.setSelect(true);
                            mGroupAdapter.notifyDataSetChanged();
                            String name = groupInfo.getGroupName();
                            mTvGroup.setText(name);
                            mGroupDialog.dismiss();
                        }
                    });

                }
                mGroupDialog.show();
                break;
        }
    }

    /**
     * Prefills the form from an existing contact in update mode. Any sex value other than 1 checks
     * the woman button, so one button is always checked after this runs.
     */
    private void fillData(ActivityContact activityContact) {
        mEtName.setText(activityContact.getNickName());
        mEtPhoneNum.setText(activityContact.getMobile());
        if (activityContact.getSex() == 1) {
            rbMan.setChecked(true);
            rbWoMan.setChecked(false);
        } else {
            rbWoMan.setChecked(true);
            rbMan.setChecked(false);
        }
        etIdentifyId.setText(activityContact.getIdentifyId());
        mTvAddress.setText(activityContact.getAddress());
        mTvGroup.setText(activityContact.getGroupName());
        if (!TextUtils.isEmpty(activityContact.getInfos())) {
            // Each row label is normalised by stripping spaces and the trailing colon before it is
            // compared with the saved names. Example: the row label "A" plus eight spaces plus
            // "B:" becomes "AB" and receives the value saved under "AB". Saved entries with no
            // matching row are left out of the form, but getInfosParam keeps them when it rebuilds
            // the list.
            ArrayList<ActivityContactInfos.SubInfo> infos = MyGsonUtils.fromJson(activityContact.getInfos(),
                    new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                    }.getType());
            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText editText = (EditText) needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView textView = (TextView) needInfoLl.getChildAt(i).findViewById(R.id.needName);
                for (ActivityContactInfos.SubInfo node : infos) {
                    String name = textView.getText().toString().replaceAll(" ", "");
                    if (name.endsWith(":")){
                        name = name.replaceAll(":","");
                    }
                    if (name.equals(node.getName())) {
                        editText.setText(node.getV());
                    }
                }
            }
            // The stored photo URL is kept in imgUrl so getInfosParam sends it again when no new
            // photo is picked.
            if (imageLl.getVisibility() == View.VISIBLE) {
                // The photo is looked up only when initNeedInfo made imageLl visible, meaning the
                // event still asks for a photo.
                for (ActivityContactInfos.SubInfo node : infos) {
                    if ("照片".equals(node.getName())) {
                        String imgUrl = node.getV();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            this.imgUrl = imgUrl;
                            Glide.with(this).load(imgUrl).centerCrop().into(imageShow);
                        }
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and ends the
     * chain, so the user sees one message per tap. The extra-field checks cover only the "need"
     * list; optional rows are never checked.
     */
    private boolean checkContentComplete() {
        boolean complete = true;
        if (TextUtils.isEmpty(mEtName.getText())) {
            BaseUtils.showToast(this, "姓名不能为空");
            complete = false;
        } else if (!rbMan.isChecked() && !rbWoMan.isChecked()) {
            BaseUtils.showToast(this, "请选择性别");
            complete = false;
        } else if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机号码不能为空");
            complete = false;
        } else if (TextUtils.isEmpty(etIdentifyId.getText()) && mActivityInfo.getIsNeedIdCode() == 1 &&from!=1&&from!=2) {
            BaseUtils.showToast(this, "身份证号不能为空");
            complete = false;
        } else if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机不能为空");
            complete = false;
        } else if (TextUtils.isEmpty(mTvAddress.getText()) && from != 1 && from != 2 && !hideAddress) {
            BaseUtils.showToast(this, "未选择选择集合地址");
            complete = false;
        } else if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3
                && TextUtils.isEmpty(mTvGroup.getText()) && from != 1 && from != 2) {
            BaseUtils.showToast(this, "未选择选择分活动档期");
            complete = false;
        } else if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos infos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(), ActivityContactInfos.class);
            // The photo entry has no row, so any entry after it sits one position lower in
            // needInfoLl. Example: need [X, photo, Y] gives rows [X, Y], and i=2 maps to row
            // 2-1=1. index is set to 1 rather than incremented, so this mapping allows for at most
            // one photo entry.
            int index = 0;
            if (infos != null && infos.getNeed() != null && infos.getNeed().size() > 0) {
                for (int i = 0; i < infos.getNeed().size(); i++) {
                    if (TextUtils.equals("照片", infos.getNeed().get(i).getName())) {
                        // A required photo is satisfied only by a new pick in this screen; a photo
                        // loaded into imgUrl by fillData does not count here.
                        if (pickedImagePaths == null || pickedImagePaths.size() == 0) {
                            BaseUtils.showToast(this, infos.getNeed().get(i).getName() + "不能为空");
                            return false;
                        }
                        index = 1;
                    } else if (needInfoLl.getChildCount() > i - index) {
                        EditText editText = (EditText) needInfoLl.getChildAt(i - index).findViewById(R.id.needEdit);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            BaseUtils.showToast(this, infos.getNeed().get(i).getName() + "不能为空");
                            return false;
                        }
                    }
                }
            }
        }
        return complete;
    }

    /**
     * Sends the new entry to the server, with "infos" only when getInfosParam returns a non-empty
     * string. On a successful response it builds a contact from the submitted values and the new
     * id from getRet(), sets it as the activity result and closes the screen. An unsuccessful
     * response leaves the screen open, and this method takes no further action.
     */
    private void addContact(long uid, String identifyId, final String phone, final String name, final int sex, final String address, final String group) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(AddActivityMemberResponse.class);
        apiParam.setUrl(Url.ADD_ACTIVITY_MEMBERS_URL);
        apiParam.putParam("uid", uid);
        apiParam.putParam("identifyId", identifyId);
        apiParam.putParam("mobile", phone);
        apiParam.putParam("nickName", name);
        apiParam.putParam("sex", sex);
        // Computed once and captured, so the "infos" sent and the value stored on the returned
        // contact are the same string.
        final String needInfo = getInfosParam();
        if (!TextUtils.isEmpty(needInfo)) {
            apiParam.putParam("infos", needInfo);
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AddActivityMemberResponse>(this) {
            @Override
            public void onResponse(AddActivityMemberResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ActivityContact contact = new ActivityContact();
                    contact.setMobile(phone);
                    contact.setNickName(name);
                    contact.setSex(sex);
                    contact.setAddress(address);
                    contact.setIdentifyId(identifyId);
                    contact.setGroupName(group);
                    contact.setInfos(needInfo);
                    contact.setId(response.getRet());
                    Intent intent = new Intent();
                    intent.putExtra("contact", contact);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * 活动报名填写信息
     *
     */
    private String getInfosParam() {

        String noInfos = "";

        // Merges the form into one list. In update mode it starts from the contact's saved
        // entries. Each non-empty row overwrites the value of the entry whose name matches the
        // row's normalised label, or appends a new entry. Empty rows are skipped, so an earlier
        // saved value stays unchanged. Example: saved [AB=1], row AB typed 2, row CD typed 3 gives
        // [AB=2, CD=3].
        String infoName;
        // With no text rows and no photo URL the result is "".
        if (needInfoLl.getChildCount() > 0 || !TextUtils.isEmpty(imgUrl)) {
            List<ActivityContactInfos.SubInfo> info = new ArrayList<>();
            if (mActivityContact != null && !TextUtils.isEmpty(mActivityContact.getInfos())) {
                info = MyGsonUtils.fromJson(mActivityContact.getInfos(),
                        new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                        }.getType());
            }
            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText editText = (EditText) needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView textView = (TextView) needInfoLl.getChildAt(i).findViewById(R.id.needName);
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    infoName = textView.getText().toString().replaceAll(" ","");
                    if (infoName.endsWith(":")){
                        infoName = infoName.replaceAll(":","");
                    }
                    ActivityContactInfos.SubInfo subInfo = null;
                    boolean hadName = false;
                    for (int j = 0; j < info.size(); j++) {
                        if (info.get(j).getName().equals(infoName)) {
                            info.get(j).setV(editText.getText().toString());
                            hadName = true;
                        }
                    }
                    if (!hadName) {
                        subInfo = new ActivityContactInfos.SubInfo();
                        subInfo.setName(infoName);
                        subInfo.setV(editText.getText().toString());
                        info.add(subInfo);
                    }
                }
            }

            // The photo entry is updated or appended in the same way, with the fixed name used for
            // photos. Its value comes from imgUrl, which is either the saved URL or the one just
            // uploaded.
            if (!TextUtils.isEmpty(imgUrl)) {
                boolean hadName = false;
                for (int j = 0; j < info.size(); j++) {
                    if (info.get(j).getName().equals("照片")) {
                        info.get(j).setV(imgUrl);
                        hadName = true;
                    }
                }
                if (!hadName) {
                    ActivityContactInfos.SubInfo subInfo = new ActivityContactInfos.SubInfo();
                    subInfo.setName("照片");
                    subInfo.setV(imgUrl);
                    info.add(subInfo);
                }
            }
            // A list with no entries yields "", which both callers treat as "leave infos out of
            // the request".
            if (info.size() > 0) {
                return MyGsonUtils.toJson(info);
            } else {
                return noInfos;
            }

        } else {
            return noInfos;
        }
    }

    /**
     * Same flow as addContact, but it posts the entry's id to the update URL and expects a plain
     * ApiResponse. The contact returned to the caller keeps the id it was called with, because the
     * response carries none.
     */
    private void updateContact(long id, long uid, String identifyId, final String phone, final String name, final int sex, final String address, final String group) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.UPDATE_ACTIVITY_MEMBERS_URL);
        apiParam.putParam("id", id);
        apiParam.putParam("uid", uid);
        apiParam.putParam("identifyId", identifyId);
        apiParam.putParam("mobile", phone);
        apiParam.putParam("nickName", name);
        apiParam.putParam("sex", sex);
        final String needInfo = getInfosParam();
        if (!TextUtils.isEmpty(needInfo)) {
            apiParam.putParam("infos", needInfo);
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ActivityContact contact = new ActivityContact();
                    contact.setMobile(phone);
                    contact.setNickName(name);
                    contact.setSex(sex);
                    contact.setIdentifyId(identifyId);
                    contact.setId(id);
                    contact.setGroupName(group);
                    contact.setAddress(address);
                    contact.setInfos(needInfo);
                    Intent intent = new Intent();
                    intent.putExtra("contact", contact);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }


    /**
     * Opens the single-image picker with cropping; the result arrives in onActivityResult under
     * request code 100.
     */
    private void addPhoto() {
        com.zenvolio.app.util.common.BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    pickedImagePaths = new ArrayList<>();
                    pickedImagePaths.add(path);
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.startsWith("file")) {
                            path = "file://" + path;
                        }
                        Glide.with(this).load(path).centerCrop().into(imageShow);
                    }
                }
                break;
        }
    }

    /**
     * Compresses the picked image, then uploads it. Only the first path of each array is used,
     * matching the single pick stored in pickedImagePaths.
     */
    private void uploadImage(List<String> imageList) {
        showProgress();
        String[] data = new String[imageList.size()];
        imageList.toArray(data);
        BitmapCompressUtils.compressImage(data, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressedFilePathList, String[] sourceFilePathList) {
                LogUtils.e(TAG, "compress image success");

                // The compression callback can arrive after the user has left. Returning here
                // skips the upload and the form submission for a closing screen.
                if (isFinishing()) {
                    LogUtils.e(TAG, "activity is finishing");
                    return;
                }

                uploadCompressedImage(sourceFilePathList[0], compressedFilePathList[0]);
            }
        });
    }

    /**
     * Records the link between the uploaded server URL and the original local file. It runs as an
     * AsyncTask so the CommonHandler call stays off the main thread, and nothing waits for it.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * Uploads the compressed file under a key generated from the current user role's id.
     * sourceFilePath is the original picked file and is only used for the URL-to-path record.
     */
    private void uploadCompressedImage(final String sourceFilePath, final String path) {

        // On success the server URL becomes imgUrl and the form is submitted; on failure isUploading is
        // cleared so the user can tap again.
        OSSAsyncTask task = OSSManager.uploadFile(AppApplication.getUserId_2(), 2,
                path, com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result, String remotePath, String serverUrl) {
                            com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(remotePath);

                            setupServerUrlLocalPathRelationshipAsync(serverUrl, sourceFilePath);

                            StringBuilder sb = new StringBuilder();
                            // Worked example: serverUrl "u" becomes "u#", and trimming the last
                            // character gives back "u". With a single image, imgUrl always equals
                            // serverUrl.
                            sb.append(serverUrl).append("#");

                            if (sb.length() > 0) {
                                //去掉尾部最后一个#
                                sb.setLength(sb.length() - 1);
                            }

                            // imgUrl must be set before requestContact, because getInfosParam reads
                            // it when building the "infos" list.
                            imgUrl = sb.toString();
                            isUploading = false;
                            requestContact();
                        }

                        @Override
                        public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(path);
                            isUploading = false;
                            // A cancelled upload, such as one cancelled when the activity is
                            // destroyed, clears isUploading but skips the progress dismissal and
                            // the failure toast.
                            if (!canceled) {
                                dismissProgress();
                                com.zenvolio.app.util.common.BaseUtils.showToast(AddActivityContactActivity.this, "图片上传失败");
                            }
                        }
                });
        // Ties the upload to the activity's lifetime, so leaving the screen cancels it. The
        // failure callback then runs with canceled set.
        cancelTaskOnDestroy(task);
    }
}
