/*
 * Builds and shows a drop-down menu of the six kinds of content one can post, anchored under a
 * given view, and routes each entry to one SelectListener method. A single click listener serves
 * all six entries. It dismisses the popup before calling the listener, so a handler that opens a
 * new screen finds the menu already gone.
 */
package com.zenvolio.app.module.live.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.app3029.R;

/**
 * The menu of what can be posted into a live; the recommendation entry only when hasRec.
 */
public class LiveContentPublishPop {

    public interface SelectListener {
        void addImageListener();

        void addAudioListener();

        void addVideoListener();

        void addTextListener();

        void addBusinessListener();

        void addLiveListener();
    }

    public static PopupWindow initPopupWindow(boolean hasRec, LayoutInflater layoutInflater, View anchor,
                                              final SelectListener listener) {
        View view = layoutInflater.inflate(R.layout.pop_live_content_publish, null);
        // A focusable popup (last argument true) sized to its content.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a touch outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // The hidden entry still gets the shared listener below, but it cannot be tapped while
        // GONE.
        view.findViewById(R.id.tvBusiness).setVisibility(hasRec ? View.VISIBLE : View.GONE);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                int id = v.getId();
                if (id == R.id.tvImage) {
                    listener.addImageListener();
                } else if (id == R.id.tvAudio) {
                    listener.addAudioListener();
                } else if (id == R.id.tvVideo) {
                    listener.addVideoListener();
                } else if (id == R.id.tvText) {
                    listener.addTextListener();
                } else if (id == R.id.tvBusiness) {
                    listener.addBusinessListener();
                } else if (id == R.id.tvLive) {
                    listener.addLiveListener();
                }
            }
        };
        // Every entry must be in this array to get the listener; an id with no matching branch
        // above would only dismiss the popup.
        int[] ids = {R.id.tvImage, R.id.tvAudio, R.id.tvVideo, R.id.tvText, R.id.tvBusiness, R.id.tvLive};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        popupWindow.showAsDropDown(anchor);
        // Returned already showing, so the caller can dismiss it.
        return popupWindow;
    }
}
