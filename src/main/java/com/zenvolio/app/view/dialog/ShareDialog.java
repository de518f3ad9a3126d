package com.zenvolio.app.view.dialog;

import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.core.util.share.BaseShareDialog;

/**
 * The app's share dialog.
 */
public class ShareDialog extends BaseShareDialog {

    /** The 删除 of a live's owner deletes the live on its detail screen. */
    @Override
    protected void delete() {
        if (context instanceof LiveDetailActivity) {
            ((LiveDetailActivity) context).del();
        }
    }
}
