/*
 * Binds a live-feed row holding a question and, when present, a reply with text and a voice clip.
 * Each holder owns one MediaPlayer, created and given its prepared and completion listeners in the
 * constructor, before the row views are looked up. show() parses the item's content JSON, fills
 * the question and reply views, and on each call sets new tap and long-press handlers on the voice
 * area that capture that item's reply. A tap toggles the player, and the listeners swap the voice
 * icon between its static and dynamic drawables.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;

import java.io.IOException;

public class LiveItemQuestionHolder extends LiveItemHeaderHolder {

    private LiveItem liveItem;
    private TextView tvQuestion;
    private TextView tvAtAdvise;
    private TextView tvAnswer;
    private View llVoice;
    private ImageView ivVoiceIcon;
    private TextView tvVoiceLength;
    /**
     * One player per holder, reused for every item bound to it.
     */
    private MediaPlayer mediaPlayer;
    private LiveItemContent content;
    private Context context;
    public LiveItemQuestionHolder(SuperActivity context, final View itemView) {
        super(context,itemView);
        this.context = context;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Playback starts, with the dynamic icon, once a new clip is prepared; every tap first
        // resets it to the static icon.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                Glide.with(itemView.getContext()).load(R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);
            }
        });



        // Restores the static icon when playback ends or fails; reset is allowed in either state.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                mediaPlayer.reset();
            }
        });


        // Views are found after the listeners are registered; this works because the listeners
        // read ivVoiceIcon only when they fire.
        tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
        tvAtAdvise = (TextView) itemView.findViewById(R.id.tvAtAdvise);
        tvAnswer = (TextView) itemView.findViewById(R.id.tvAnswer);
        llVoice = itemView.findViewById(com.zenvolio.core.R.id.llVoice);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        // Called after ivVoiceIcon is assigned, so it receives the bound view rather than null.
        releaseOnDetach(mediaPlayer, ivVoiceIcon);

    }

    /**
     * A null item leaves the row unchanged.
     */
    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            this.liveItem = liveItem;
            showHeader(liveItem);
            final LiveComment senderComment;
            final LiveComment replyComment;
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            senderComment = content.getSender();
            replyComment = content.getReply();
            if (senderComment != null) {
                tvQuestion.setText(senderComment.getText());
                tvQuestion.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            }
            // Without a reply, the reply views are cleared, as a recycled row may still show one.
            if (replyComment != null) {
                // The reply line puts an @ before the sender's name; with no sender it is empty.
                tvAtAdvise.setText(senderComment != null ? "回复 @" + senderComment.getName() : "");
                if (!TextUtils.isEmpty(replyComment.getText())) {
                    tvAnswer.setVisibility(View.VISIBLE);
                    tvAnswer.setText(replyComment.getText());
                } else {
                    tvAnswer.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(replyComment.getAudio())) {
                    // The label is fixed text, the reply's duration and a closing double quote, so
                    // a duration of 12 gives a label ending in 12".
                    tvVoiceLength.setText("语音时长 " + content.getReply().getDuration() + "\"");
                    llVoice.setVisibility(View.VISIBLE);
                    // Handlers are set on every show, so they capture this item's reply; the long
                    // press opens the inherited menu and consumes the event.
                    llVoice.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showMenu();
                            return true;
                        }
                    });

                    llVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The icon goes back to static on every tap, so after a stop it stays
                            // static until the next prepare.
                            ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                            try {
                                // Stopping leaves the player stopped; the next tap resets it
                                // before loading again.
                                if (mediaPlayer.isPlaying()) {

                                    mediaPlayer.stop();
                                } else {
                                    mediaPlayer.reset();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // Audio of the reply captured when show() set this handler.
                                    mediaPlayer.setDataSource(replyComment.getAudio());
                                    // Prepared off the UI thread; onPrepared starts playback.
                                    mediaPlayer.prepareAsync();
                                }
                            } catch (IOException e) {
                                // If setDataSource fails, the exception is printed, nothing plays
                                // and the icon stays static.
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    llVoice.setVisibility(View.GONE);
                }
            } else {
                tvAtAdvise.setText("");
                tvAnswer.setVisibility(View.GONE);
                llVoice.setVisibility(View.GONE);
            }
        }
    }

}
