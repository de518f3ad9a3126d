/*
 * A full-screen text field; the app bar's "确定" button returns the typed text as "text" with
 * RESULT_OK and closes the screen. Any other way out sets no result here.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.DeviceUtils;

/**
 * Writes a text and hands it back as the extra "text".
 */
public class TextEditActivity extends AppBarActivity {

    private EditText etText;

    /**
     * Carries no extras; the caller starts it for a result to get the text back.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, TextEditActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("编辑文字");
        setAppBarRightText("确定");
        etText = new EditText(this);
        // Text starts at the top, because the field fills the whole screen.
        etText.setGravity(Gravity.TOP);
        // 14 dp is turned into pixels so the padding keeps the same physical size on any screen
        // density.
        int padding = DeviceUtils.dip2px(14);
        etText.setPadding(padding, padding, padding, padding);
        etText.setHint("说点什么...");
        setContentView(etText);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        Intent data = new Intent();
        // An empty field returns "".
        data.putExtra("text", etText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
