/*
 * Binds a live-feed row that shows the base class's header and the text from the item's content
 * JSON.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemTextHolder extends LiveItemHeaderHolder {

    private TextView tvText;
    private Context context;

    public LiveItemTextHolder(SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        // Looked up once; the row layout must contain tvText.
        tvText = (TextView) itemView.findViewById(R.id.tvText);
    }

    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            showHeader(liveItem);
            LiveItemContent content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            // Empty or null text hides and clears the view, so a recycled row shows nothing of an
            // earlier item; non-empty text gets a LinkMovementListener for its links.
            if (!TextUtils.isEmpty(content.getText())) {
                tvText.setText(content.getText());
                tvText.setOnTouchListener(new LinkMovementListener());
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
                tvText.setText("");
            }

        }
    }

}
