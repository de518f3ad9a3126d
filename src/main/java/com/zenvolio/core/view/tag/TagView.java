package com.zenvolio.core.view.tag;

import android.content.Context;
import android.widget.TextView;

/**
 * The view of one tag.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }
}
