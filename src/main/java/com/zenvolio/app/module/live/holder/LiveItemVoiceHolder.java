/*
 * Binds a live-feed row holding a voice clip, with its duration label and a tap that plays it. The
 * constructor wires everything once: one MediaPlayer per holder with prepared and completion
 * listeners, a tap that toggles playback, and a long press that opens the inherited menu. show()
 * only parses the item's content JSON and updates the duration label. The tap reads the audio path
 * from that stored content, so show() must run before the first tap. R here is the core module's
 * resources, so the app module's ids are written out in full.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;

import java.io.IOException;

public class LiveItemVoiceHolder extends LiveItemHeaderHolder {

    private LiveItem liveItem;

    public LiveItemVoiceHolder(SuperActivity context, final View itemView) {
        super(context,itemView);
        this.context = context;
        llVoice = itemView.findViewById(R.id.llVoice);
        ivVoiceIcon = (ImageView) itemView.findViewById(com.zenvolio.app3029.R.id.ivVoiceIcon);
        tvVoiceLength = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.tvVoiceLength);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Starts playback with the dynamic icon once the clip is prepared; completion, or a failed
        // playback, restores the static one and resets the player, which either state allows.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                Glide.with(itemView.getContext()).load(com.zenvolio.app3029.R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);
            }
        });


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                ivVoiceIcon.setImageResource(com.zenvolio.app3029.R.drawable.editor_icon_voice);
                mediaPlayer.reset();

            }
        });

        // Called once both the icon view and the player exist.
        releaseOnDetach(mediaPlayer, ivVoiceIcon);


        // A tap toggles playback. A playing clip is stopped. Otherwise the player is reset to
        // idle, where setDataSource is allowed, then loads the audio from the content of the last
        // show. prepareAsync() loads it off the UI thread.
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivVoiceIcon.setImageResource(com.zenvolio.app3029.R.drawable.editor_icon_voice);
                try {
                    if (mediaPlayer.isPlaying()) {

                        // Stopping leaves the player stopped; the next tap resets it before
                        // loading again.
                        mediaPlayer.stop();
                    } else {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(content.getAudio());
                        mediaPlayer.prepareAsync();

                    }
                } catch (IOException e) {
                    // If setDataSource fails, the exception is printed, nothing plays and the icon
                    // stays static.
                    e.printStackTrace();
                }

            }
        });



        // Returning true consumes the long press, so no tap follows it.
        llVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu();
                return true;
            }
        });

    }
    private View llVoice;
    private ImageView ivVoiceIcon;
    private TextView tvVoiceLength;
    private Context context;
    /**
     * Content of the latest show(), read by the tap handler for the audio path.
     */
    private LiveItemContent content;
    private MediaPlayer mediaPlayer;

    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            // The label is fixed text, the duration and a closing double quote, so a duration of 8
            // gives a label ending in 8".
            tvVoiceLength.setText("语音时长 " + content.getDuration() + "\"");

        }
    }
}
