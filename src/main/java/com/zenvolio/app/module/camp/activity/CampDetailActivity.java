/*
 * Hosts a CampInfoFragment for one camp and turns the app bar's right icon into a share action.
 * onCreate sets the layout and the share icon, then initView forwards the launching intent's "id"
 * extra to the fragment. A later share click reads the camp the fragment has loaded and builds a
 * share card from it.
 */
package com.zenvolio.app.module.camp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营地详细信息
 */

public class CampDetailActivity extends AppBarActivity {

    private CampInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        initView();
    }


    /**
     * A new fragment is created on each call and placed with replace under the tag "fragment". The
     * field keeps the reference that the share click reads.
     */
    private void initView() {
        setAppBarTitle("营地");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new CampInfoFragment();
        Bundle bundle = new Bundle();
        // A missing "id" extra becomes 0, both here and in the share payload.
        bundle.putLong("id", getIntent().getLongExtra("id", 0L));
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_fragment,fragment,"fragment").commit();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // getCamp can be null before the fragment has loaded; the share click then does nothing.
        CampDetailBean bean = fragment.getCamp();
        if (bean != null) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(bean.getName());
            card.setCardDescr(bean.getDesc());
            // The first image in the list becomes the card image. With a null or empty list, an
            // empty string is set instead.
            if (bean.getImageList() != null && bean.getImageList().size() > 0) {
                card.setCardImage(bean.getImageList().get(0));
            } else {
                card.setCardImage("");
            }
            // The click payload nests p as a string: for id 12 it becomes
            // {"aid":38,"p":"{\"id\":12}"}. A JSONException is only logged, so the card is still
            // shared with whatever was put before the failure.
            JSONObject object = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", getIntent().getLongExtra("id", 0L));
                object.put("aid", 38);
                object.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(object.toString());
            ShareDialogManager.getShareDialog().show(this, card, false);
        }
    }

    @Override
    public void onAppBarClick() {
        super.onAppBarClick();
    }

    @Override
    public void onAppBarLeftClick() {
        super.onAppBarLeftClick();
    }
}
