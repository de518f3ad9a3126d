/*
 * Lists the current interest's tags for three module types (9, 11 and 14), each group under a
 * heading label with its tags laid out three per row. Tapping a tag maps the group's heading back
 * to its module type, finds the interest's module of that type and opens ModulePageActivity
 * filtered by the tag. A group with no tags is not shown. The heading strings passed to createView
 * are the same ones TagListener compares, so the two must stay in step.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterTagsActivity extends AppBarActivity {

    private LinearLayout llInterestPanel;
    private List<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tags);
        // The title is the name of the interest bound to this screen through bindIid.
        setAppBarTitle(BaseApplication.getCurrentUserRole(bindIid).getInterestName());
        initView();
        loadTags();
    }

    private void initView() {
        llInterestPanel = (LinearLayout) findViewById(com.zenvolio.app3029.R.id.interestPanel);
    }

    private void loadTags() {
        // Each type is fetched separately; a null or empty list skips both the heading and its
        // rows.
        List<String> activityTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 9);
        if (activityTags != null && activityTags.size() > 0) {
            createView("活动", activityTags);
        }
        List<String> noteTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 11);
        if (noteTags != null && noteTags.size() > 0) {
            createView("手记", noteTags);
        }
        List<String> informationTags = TagsUtils.getTagsByType(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId(), 14);
        if (informationTags != null && informationTags.size() > 0) {
            createView("资讯", informationTags);
        }
    }

    /**
     * Adds a heading TextView for the group, then one inflated row for every three tags, filling
     * slots line1, line2 and line3 in turn and making each used slot visible; unused slots in a
     * last, partial row stay as inflated.
     */
    private void createView(String name, List<String> tags) {
        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.zenvolio.app3029.R.dimen.new_text_size_micro_plus));
        textView.setTextColor(getResources().getColor(com.zenvolio.app3029.R.color.comment_role_name));
        textView.setPadding(DeviceUtils.dip2px(18.63f), DeviceUtils.dip2px(14f), 0, 0);
        llInterestPanel.addView(textView);
        // Index 0 hits i % 3 == 0 first, so row is always inflated before a slot is looked up.
        LinearLayout row = null;
        // tags are laid out three per row
        for (int i = 0; i < tags.size(); i++) {
            if (i % 3 == 0) {
                row = (LinearLayout) layoutInflater.inflate(com.zenvolio.app3029.R.layout.list_item_tags_interest_line_normal, null);
                llInterestPanel.addView(row);
                // getLayoutParams is read only after addView, which gives the row LinearLayout
                // params; rows get a 5.33dp top gap when the panel holds more than one child.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
                if (llInterestPanel.getChildCount() > 1) {
                    params.setMargins(DeviceUtils.dip2px(7.33f), DeviceUtils.dip2px(5.33f), DeviceUtils.dip2px(7.33f), 0);
                } else {
                    params.setMargins(DeviceUtils.dip2px(7.33f), 0, DeviceUtils.dip2px(7.33f), 0);
                }
            }
            View view = null;
            // i % 3 picks the slot, so tag 4 lands in line2 of the second row.
            switch (i % 3) {
                case 0:
                    view = row.findViewById(com.yalantis.ucrop.R.id.line1);
                    break;
                case 1:
                    view = row.findViewById(com.zenvolio.app3029.R.id.line2);
                    break;
                case 2:
                    view = row.findViewById(com.yalantis.ucrop.R.id.line3);
                    break;
            }
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(com.zenvolio.app3029.R.id.tvTagName);
            tv.setBackgroundResource(com.zenvolio.core.R.drawable.skin_label_tag_selector);
            TextView tvFlag = (TextView)view.findViewById(com.zenvolio.app3029.R.id.tvFlag);
            // a tag may carry a flag after '#'
            String[] flagArray = tags.get(i).split("#");
            if(flagArray.length>1){
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(flagArray[1]);
            }
            tv.setText(flagArray[0]);
            // The listener gets the group heading rather than the type and maps it back on tap.
            tv.setOnClickListener(new TagListener(name));
        }

    }

    private class TagListener implements View.OnClickListener {
        private String name;

        public TagListener(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                String tag = tv.getText().toString();
                // A heading that matches none of the three leaves moduleType at 0, and that value
                // is looked up and passed on as is.
                int moduleType = 0;
                if (name.equals("活动")) {
                    moduleType = 9;
                } else if (name.equals("手记")) {
                    moduleType = 11;
                } else if (name.equals("资讯")) {
                    moduleType = 14;
                }
                // The module may be the interest's own, so it is read but not renamed.
                ArticleModule articleModule = createArticleModule(moduleType);
                Intent it = new Intent(FilterTagsActivity.this, ModulePageActivity.class);
                // bindIid is passed so the module page opens in the same interest.
                it.putExtra("iid", bindIid);
                it.putExtra("module_id", articleModule.getModuleId());
                it.putExtra("module_type", moduleType);
                it.putExtra("module_name", tag);
                it.putExtra("FILTER_TAG", tag);
                startActivity(it);
            }
        }
    }
    /**
     * Returns the first module in the interest's list whose type matches. When none matches,
     * including when the list is empty, it returns a new module with id -1, so the caller always
     * gets a non-null value.
     */
    private ArticleModule createArticleModule(int type) {

        ArticleModule module = null;
        List<ArticleModule> articleModules = AppApplication.getCurrentUserRole(bindIid).getInterest().getModules();
        for (ArticleModule articleModule : articleModules) {
            if (articleModule.getModuleType() == type) {
                module = articleModule;
                break;
            }
        }
        if (module == null) {
            module = new ArticleModule();
            module.setModuleId(-1);
        }
        return module;
    }

}
