package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * Publishing a simple activity, in its plainest form: "again_edit" edits the one in "obj" (JSON
 * ActivityInfo), whose title it shows.
 */
public class PublishSimpleActActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean edit = getIntent().getBooleanExtra("again_edit", false);
        setAppBarTitle(edit ? "编辑活动" : "发布活动");
        ActivityInfo info = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
        TextView content = new TextView(this);
        content.setText(info == null ? "" : info.getTitle());
        setContentView(content);
    }
}
