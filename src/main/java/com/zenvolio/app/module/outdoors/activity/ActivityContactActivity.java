/*
 * Lets the user choose which of their contacts to sign up for an event and returns the chosen ones
 * to the caller. onCreate parses the event's assembly addresses and schedule groups from its JSON
 * fields, builds the list with a header and a footer, and asks the server for the user's contacts.
 * The response is merged by id with any contacts selected earlier, so they come back already
 * ticked. Each selected row offers address and schedule pickers, which write straight into the
 * contact objects. Add and edit open AddActivityContactActivity with request codes 1 and 2;
 * onActivityResult appends or updates the matching row. Submit checks every selected contact,
 * rewrites its info JSON into the required order, and returns the list as the "contact" extra with
 * RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityContactResponse;
import com.zenvolio.app.view.dialog.SelectListDialog2;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer buttons route to onClick, which the superclass also defines; row taps arrive through
 * onItemClick.
 */
public class ActivityContactActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Contacts selected on an earlier visit, taken from the "contact" extra. They are only used to
     * pre-mark loaded rows and may be null.
     */
    private ArrayList<ActivityContact> mSelectActivityContacts;

    private MembersAdapter mMembersAdapter;
    /**
     * Schedule groups parsed from the event's group JSON. The field must be set before
     * MembersAdapter is built, because its constructor hands this list to the group dialog
     * adapter.
     */
    private ArrayList<ActivityGroupInfo> mGroupInfos;

    private ActivityInfo mActivityInfo;

    /**
     * Read from the "type" extra and 0 when absent. Values 1 and 2 skip the address, schedule and
     * id-number checks, hide the picker rows, and are passed on as "from".
     */
    private int type;
    /**
     * JSON of one ActivityGroupInfo. It prefills a member's schedule when the event has more than
     * one group.
     */
    private String selectedGroup;

    /**
     * True when the event's subtype is 3. The address row is then hidden, and a missing address no
     * longer blocks submit.
     */
    private boolean hideAddress = true;

    /**
     * Sets only the event and the prior selection. Callers that need "type" or "selected_group"
     * must add those extras themselves; otherwise type is 0 and selectedGroup is null.
     */
    public static Intent newIntent(Activity activity, ActivityInfo activityInfo, ArrayList<ActivityContact> selectActivityContacts) {
        Intent intent = new Intent(activity, ActivityContactActivity.class);
        intent.putExtra("obj", activityInfo);
        intent.putExtra("contact", selectActivityContacts);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_join_members);
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type", 0);
        selectedGroup = getIntent().getStringExtra("selected_group");
        setAppBarTitle(String.format("%s报名", getString(R.string.company_event_name)));
        // Assembly addresses come from a JSON string on the event and feed the address dialog
        // inside MembersAdapter.
        ArrayList<ActivityAddress> addressList = MyGsonUtils.fromJson(mActivityInfo.getAssembleInfo(), new TypeToken<ArrayList<ActivityAddress>>() {
        }.getType());

        mGroupInfos = MyGsonUtils.fromJson(mActivityInfo.getEventGroupInfo(), new TypeToken<ArrayList<ActivityGroupInfo>>() {
        }.getType());

        hideAddress = mActivityInfo.getSubType() == 3;

        // Read after the JSON parsing. It is not needed until loadMembers' response arrives.
        mSelectActivityContacts = (ArrayList<ActivityContact>) getIntent().getSerializableExtra("contact");

        ListView lvMembers = (ListView) findViewById(R.id.lv_members);
        // Because of the header, ListView positions are one higher than adapter positions.
        // onItemClick therefore reads items through parent.getAdapter(), the wrapping adapter, not
        // through mMembersAdapter.
        View headView = getLayoutInflater().inflate(R.layout.header_join_activities_members, lvMembers, false);
        View footView = getLayoutInflater().inflate(R.layout.footer_join_activities_members, lvMembers, false);
        lvMembers.addHeaderView(headView);
        lvMembers.addFooterView(footView);
        mMembersAdapter = new MembersAdapter(this, addressList);
        lvMembers.setAdapter(mMembersAdapter);
        footView.findViewById(R.id.tv_add_members).setOnClickListener(this);
        footView.findViewById(R.id.btn_submit).setOnClickListener(this);

        lvMembers.setOnItemClickListener(this);

        // The content stays hidden until the contact request succeeds, so the user cannot submit
        // an empty, unmerged list.
        findViewById(R.id.content).setVisibility(View.GONE);

        // Contacts are requested for the current user's role id and user id; see loadMembers.
        loadMembers(AppApplication.getCurrentUserRole(getBindIid()).getId(), AppApplication.getUserId_2());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Request code 1 tells onActivityResult to append the returned contact as a new row.
            case R.id.tv_add_members:
                Intent intent = AddActivityContactActivity.newIntent(this, mActivityInfo);
                intent.putExtra("from", type);
                intent.putExtra("selected_group", selectedGroup);
                startActivityForResult(intent, 1);

                break;
            case R.id.btn_submit:
                // Validation stops at the first failing selected contact. The toast names only
                // that contact, and nothing is returned.
                ArrayList<ActivityContact> selectContacts = getSelectContact();
                if (selectContacts.size() > 0) {
                    for (ActivityContact contact : selectContacts) {

                        // A missing assembly address blocks submit only when type is not 1 or 2
                        // and the address row is not hidden.
                        if (TextUtils.isEmpty(contact.getAddress()) && type != 1 && type != 2) {
                            if (!hideAddress) {
                                BaseUtils.showToast(this, "请选择" + contact.getNickName() + "的集合地址");
                                return;
                            }
                        }

                        // For subtype 3 (after BaseUtils.opinionNullMold), every selected contact
                        // needs a schedule, unless type is 1 or 2.
                        if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3 && TextUtils.isEmpty(contact.getGroupName()) && type != 1 && type != 2) {
                            BaseUtils.showToast(this, "请选择" + contact.getNickName() + "的活动档期");
                            return;
                        }

                        // When the event requires an id number, each contact must have one, again
                        // except when type is 1 or 2.
                        if (mActivityInfo.getIsNeedIdCode() == 1 && TextUtils.isEmpty(contact.getIdentifyId()) && type != 1 && type != 2) {
                            BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善身份证信息");
                            return;
                        }

                        // The event's need-info JSON lists required ("need") and optional
                        // ("noneed") fields. Each contact's infos must contain every required
                        // name. The infos are then rebuilt as the required fields followed by the
                        // optional fields that are present, and unlisted ones are dropped.
                        // Example: need [name, phone], noneed [size], contact [size, extra, phone,
                        // name] gives [name, phone, size]. A contact lacking phone stops submit.
                        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
                            ActivityContactInfos infos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(), ActivityContactInfos.class);
                            if (infos != null && infos.getNeed() != null && infos.getNeed().size() > 0) {
                                List<ActivityContactInfos.SubInfo> need = infos.getNeed();
                                List<ActivityContactInfos.SubInfo> noneed = infos.getNoneed();
                                if (!TextUtils.isEmpty(contact.getInfos())) {
                                    ArrayList<ActivityContactInfos.SubInfo> contactInfos = MyGsonUtils.fromJson(contact.getInfos(), new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                                    }.getType());
                                    ArrayList<ActivityContactInfos.SubInfo> orderedInfos = new ArrayList<>();
                                    for (ActivityContactInfos.SubInfo needInfo : need) {
                                        boolean isMatch = false;
                                        for (ActivityContactInfos.SubInfo contactInfo : contactInfos) {
                                            if (needInfo.getName().equals(contactInfo.getName())) {
                                                isMatch = true;
                                                orderedInfos.add(contactInfo);
                                                break;
                                            }
                                        }
                                        if (!isMatch) {
                                            orderedInfos.clear();
                                            BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善信息");
                                            return;
                                        }
                                    }
                                    if (noneed != null) {
                                        for (ActivityContactInfos.SubInfo optionalInfo : noneed) {
                                            for (ActivityContactInfos.SubInfo contactInfo : contactInfos) {
                                                if (optionalInfo.getName().equals(contactInfo.getName())) {
                                                    orderedInfos.add(contactInfo);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The reordered JSON is written back onto the adapter's
                                    // object. Contacts checked before a later failure keep their
                                    // rewritten infos.
                                    contact.setInfos(MyGsonUtils.toJson(orderedInfos));
                                } else {
                                    BaseUtils.showToast(this, "请编辑" + contact.getNickName() + "，完善信息");
                                    return;
                                }
                            }
                        }
                    }

                    // The same objects shown in the list are returned, carrying any address,
                    // schedule and infos changes made here.
                    intent = new Intent();
                    intent.putExtra("contact", selectContacts);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    BaseUtils.showToast(this, "请选择联系人");
                }
                break;
        }
    }


    /**
     * Keeps the adapter's order, so the result lists contacts as they appear on screen.
     */
    private ArrayList<ActivityContact> getSelectContact() {
        ArrayList<ActivityContact> selectContacts = new ArrayList<>();
        for (ActivityContact activityContact : mMembersAdapter.getEntities()) {
            if (activityContact.isSelect()) {
                selectContacts.add(activityContact);
            }
        }
        return selectContacts;
    }


    /**
     * Failures go to MyResponseErrorListener. A response that is not a success leaves the content
     * hidden and the list empty.
     */
    private void loadMembers(long rid, long uid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.JOIN_ACTIVITY_MEMBERS_URL);
        param.setResponseClazz(ActivityContactResponse.class);
        param.putParam("uid", uid);
        param.putParam("rid", rid);
        ApiRequest<ActivityContactResponse> request = new ApiRequest<ActivityContactResponse>(param, new MyResponseListener<ActivityContactResponse>(this) {
            @Override
            public void onResponse(ActivityContactResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // Marks from the earlier selection must be applied before the list is handed
                    // to the adapter, so the first draw already shows them.
                    processContacts(apiResponse.getContacts());
                    mMembersAdapter.setEntities(apiResponse.getContacts());
                    mMembersAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Matches loaded and earlier contacts by id. The first match marks the loaded contact selected
     * and copies its schedule, id number and address. Infos and the remaining fields keep the
     * server's values. Nothing happens if either list is null.
     */
    private void processContacts(List<ActivityContact> contacts){
        if(contacts == null || mSelectActivityContacts == null){
            return;
        }

        for(ActivityContact loaded : contacts){
            for(ActivityContact selected : mSelectActivityContacts){
                if(selected.getId() == loaded.getId()){
                    loaded.setSelect(true);
                    loaded.setGroupName(selected.getGroupName());
                    loaded.setIdentifyId(selected.getIdentifyId());
                    loaded.setAddress(selected.getAddress());
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is started from the adapter's edit button through the same activity, so
        // both results arrive here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ActivityContact contact = (ActivityContact) data.getSerializableExtra("contact");
            if (requestCode == 1) {
                mMembersAdapter.addEntity(contact);
                mMembersAdapter.notifyDataSetChanged();
            } else if (requestCode == 2) {
                for (ActivityContact entity : mMembersAdapter.getEntities()) {
                    if (entity.getId() == contact.getId()) {
                        entity.setIdentifyId(contact.getIdentifyId());
                        entity.setNickName(contact.getNickName());
                        entity.setSex(contact.getSex());
                        entity.setMobile(contact.getMobile());
                        entity.setAddress(contact.getAddress());
                        entity.setInfos(contact.getInfos());
                        entity.setGroupName(contact.getGroupName());
                        mMembersAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The wrapping adapter returns null for the header and footer, so tapping them toggles
        // nothing.
        ActivityContact member = (ActivityContact) parent.getAdapter().getItem(position);
        if(member != null){
            member.setSelect(!member.isSelect());
            mMembersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById. The
     * divider id comes from the core library's resources.
     */
    private static class ViewHolder {
        TextView name;
        ImageView isSelect;
        ImageView edit;
        TextView address;
        TextView group;
        View line;

        ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.tv_name);
            isSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            address = (TextView) convertView.findViewById(R.id.tv_address);
            group = (TextView) convertView.findViewById(R.id.tv_group);
            line = convertView.findViewById(com.zenvolio.core.R.id.line);
        }
    }

    /**
     * Holds one address dialog and one schedule dialog shared by all rows. Each time a row opens a
     * dialog, that row sets a fresh item listener, so a choice is written to the contact of the
     * row that opened it.
     */
    private class MembersAdapter extends SuperAdapter<ActivityContact> {

        final SelectListDialog2.DefaultAdapter mAddressAdapter;
        private SelectListDialog2 mAddressDialog;

        private SelectListDialog2 mGroupDialog;
        private SelectListDialog2.ActivityGroupAdapter mGroupAdapter;

        public MembersAdapter(Activity context, ArrayList<ActivityAddress> activityAddresses) {
            super(context);
            mAddressAdapter = new SelectListDialog2.DefaultAdapter(context);
            mAddressDialog = new SelectListDialog2(context);
            mAddressDialog.setListAdapter(mAddressAdapter);
            mAddressAdapter.setEntities(activityAddresses);
            mAddressAdapter.notifyDataSetChanged();

            mGroupDialog = new SelectListDialog2(context);
            mGroupAdapter = new SelectListDialog2.ActivityGroupAdapter(context, mGroupInfos);
            mGroupDialog.setListAdapter(mGroupAdapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; otherwise the cached holder
            // is reused.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_join_activities_member, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final ActivityContact member = getItem(position);
            viewHolder.name.setText(member.getNickName());
            if (TextUtils.isEmpty(member.getGroupName())) {


            }

            // Selected rows show the pickers unless type is 1 or 2. Unselected rows hide the
            // address, divider and schedule.
            if (member.isSelect()) {
                viewHolder.isSelect.setBackgroundResource(com.zenvolio.core.R.drawable.skin_single_choice_click);
                if (type != 1 && type != 2) {
                    viewHolder.address.setVisibility(View.VISIBLE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                    // With exactly one address, it is assigned to the member on every bind, so no
                    // tap is needed.
                    if (mAddressAdapter.getCount() == 1) {
                        viewHolder.address.setOnClickListener(null);
                        member.setAddress(mAddressAdapter.getItem(0).getAddress());
                    }
                    viewHolder.address.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mAddressDialog.show();

                            // Highlights the address whose text equals the member's current
                            // address before the user chooses.
                            for (ActivityAddress activityAddress : mAddressAdapter.getEntities()) {
                                if (activityAddress.getAddress().equals(member.getAddress())) {
                                    activityAddress.setSelect(true);
                                } else {
                                    activityAddress.setSelect(false);
                                }
                            }
                            mAddressAdapter.notifyDataSetChanged();

                            mAddressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (ActivityAddress address : mAddressAdapter.getEntities()) {
                                        address.setSelect(false);
                                    }
                                    // The choice is stored as the address text. Both adapters are
                                    // refreshed so the dialog and the row show it.
                                    final ActivityAddress address = (ActivityAddress) parent.getAdapter().getItem(position);
                                    address.setSelect(true);
                                    member.setAddress(address.getAddress());

                                    mAddressAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();

                                    mAddressDialog.dismiss();
                                }
                            });
                        }
                    });

                    // The schedule row appears only for subtype 3, matching the submit check.
                    if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) != 3) {
                        viewHolder.group.setVisibility(View.GONE);
                    } else {
                        viewHolder.group.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(member.getGroupName())) {
                            // With one group, its name is used directly. When both dates are
                            // positive they are appended, e.g. "A(start至end)" using formatTime6.
                            // With more groups, the selected_group JSON fills in the same format,
                            // and only when the member has no schedule yet.
                            if (mGroupAdapter.getCount() == 1) {
                                viewHolder.group.setOnClickListener(null);
                                String content = mGroupAdapter.getItem(0).getName();
                                if (mGroupAdapter.getItem(0).getFdate() > 0 && mGroupAdapter.getItem(0).getEdate() > 0) {
                                    content += ("(" + CommonTimeUtils.formatTime6(mGroupAdapter.getItem(0).getFdate()) + "至" + CommonTimeUtils.formatTime6(mGroupAdapter.getItem(0).getEdate()) + ")");
                                }
                                member.setGroupName(content);
                            } else if (mGroupAdapter.getCount() > 1) {
                                if (!TextUtils.isEmpty(selectedGroup)) {
                                    ActivityGroupInfo groupInfo = MyGsonUtils.fromJson(selectedGroup, ActivityGroupInfo.class);
                                    if (groupInfo != null) {
                                        String content = groupInfo.getName();
                                        if (groupInfo.getFdate() > 0 && groupInfo.getEdate() > 0) {
                                            content += ("(" + CommonTimeUtils.formatTime6(groupInfo.getFdate()) + "至" + CommonTimeUtils.formatTime6(groupInfo.getEdate()) + ")");
                                        }
                                        member.setGroupName(content);
                                    }
                                }
                            }
                        }
                        viewHolder.group.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mGroupDialog.show();
                                for (ActivityGroupInfo info : mGroupAdapter.getEntities()) {
                                    // Highlights the group whose getGroupName equals the stored
                                    // schedule text.
                                    if (info.getGroupName().equals(member.getGroupName())) {
                                        info.setSelect(true);
                                    } else {
                                        info.setSelect(false);
                                    }
                                }
                                mGroupAdapter.notifyDataSetChanged();
                                mGroupDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        for (ActivityGroupInfo info : mGroupAdapter.getEntities()) {
                                            info.setSelect(false);
                                        }
                                        final ActivityGroupInfo info = (ActivityGroupInfo) parent.getAdapter().getItem(position);
                                        info.setSelect(true);
                                        // Builds the same name-plus-dates text as the auto-fill
                                        // above, so every source stores one format.
                                        String content = info.getName();
                                        if (info.getFdate() > 0 && info.getEdate() > 0) {
                                            content += ("(" + CommonTimeUtils.formatTime6(info.getFdate()) + "至" + CommonTimeUtils.formatTime6(info.getEdate()) + ")");
                                        }
                                        member.setGroupName(content);
                                        mGroupAdapter.notifyDataSetChanged();
                                        notifyDataSetChanged();
                                        mGroupDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }

                    // Hiding the address here overrides the VISIBLE set earlier in this branch.
                    if (hideAddress) {
                        viewHolder.address.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(member.getAddress())) {
                            viewHolder.address.setText("选择集合地");
                        } else {
                            viewHolder.address.setText(member.getAddress());
                        }
                    }

                    // Shows a placeholder prompt until a schedule is stored; the address row above
                    // does the same.
                    if (TextUtils.isEmpty(member.getGroupName())) {
                        viewHolder.group.setText("选择活动档期");
                    } else {
                        viewHolder.group.setText(member.getGroupName());
                    }
                } else {
                    viewHolder.address.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.group.setVisibility(View.GONE);
                }
            } else {
                viewHolder.isSelect.setBackgroundResource(com.zenvolio.core.R.drawable.single_choice_unchecked);
                viewHolder.address.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.group.setVisibility(View.GONE);
            }
            // Set on every row regardless of selection. Request code 2 makes onActivityResult
            // update the matching row in place.
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AddActivityContactActivity.newIntent((Activity) context, member, mActivityInfo);
                    intent.putExtra("from", type);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });
            return convertView;
        }
    }
}
