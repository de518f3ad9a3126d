/*
 * Wraps a plain Dialog built from one inflated layout, exposing the words field, a goods image, a
 * progress bar and two buttons. Callers attach the button listeners, can prefill the text and load
 * an image, then call show. showProgress, dismissProgress and getText let the button handlers
 * drive the dialog until they call dismiss.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;

/**
 * Lets a seller write recommend words for a goods item before sharing it: the left button sends
 * the words, the right one shares without them.
 */
public class RecommendWordsDialog {

    private final SuperActivity activity;
    private final Dialog dialog;
    private final EditText etWords;
    private final ImageView ivGoods;
    private final ProgressBar progress;

    public RecommendWordsDialog(SuperActivity activity) {
        this.activity = activity;
        // Inflated with a null parent, so the root's layout params from the XML are dropped and
        // the dialog window decides the size.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_recommend_words, null);
        etWords = (EditText) view.findViewById(R.id.recommend_words);
        ivGoods = (ImageView) view.findViewById(R.id.recommend_goods_img);
        progress = (ProgressBar) view.findViewById(R.id.recommend_progress);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        // Found through the dialog, whose content the constructor already set, so listeners can be
        // attached before show.
        dialog.findViewById(R.id.leftBtn).setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.rightBtn).setOnClickListener(listener);
    }

    public String getText() {
        return etWords.getText().toString();
    }

    public void fillText(String text) {
        etWords.setText(text);
    }

    public void setImage(String url) {
        // Shows the default_img color while loading, and crops the picture to fill the view.
        Glide.with(activity).load(url).placeholder(R.color.default_img).centerCrop().into(ivGoods);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void showProgress() {
        // Only changes visibility; the buttons stay clickable while it shows.
        progress.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        progress.setVisibility(View.GONE);
    }
}
