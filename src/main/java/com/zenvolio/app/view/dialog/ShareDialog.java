package com.zenvolio.app.view.dialog;

import com.zenvolio.core.util.share.BaseShareDialog;

/**
 * The app's share dialog.
 */
public class ShareDialog extends BaseShareDialog {
}
