/*
 * Shows one voice entry in a read-only preview list and plays its audio on tap. showView parses
 * the item's JSON content for a duration and an audio URL, then makes the whole row a play/stop
 * toggle through one MediaPlayer per holder. Unlike the editor holder, it has no fold state and no
 * adapter callback. release frees the player, and the next showView creates a fresh one.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3029.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVoicePreviewHolder extends RecyclerView.ViewHolder  {

    private TextView tvVoiceLength;
    private ImageView ivVoiceIcon;
    private MediaPlayer mediaPlayer;


    public TripVoicePreviewHolder(View itemView) {
        super(itemView);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
    }

    public void showView( TripSiteContent item ) {

        // Left at 0 if the content fails to parse, so the label then shows 0.
        int duration = 0;
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            duration = jsonObject.optInt("duration");
            final String audioUrl = jsonObject.optString("audioUrl");

            // The listeners are set again on every bind, and the click listener captures this
            // bind's audioUrl.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Glide.with(itemView.getContext()).load(R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);
                }
            });

            // Restores the static icon and stops the holder's player once the clip ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    mediaPlayer.stop();
                }
            });

            // If the player is playing, it stops; otherwise it resets to idle, takes the stream
            // type and source, and calls prepareAsync, whose prepared listener starts playback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioUrl);
                            mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvVoiceLength.setText("语音时长 " + duration + "\"");
    }

    /** Releases the player when the row is recycled; the next bind makes a new one. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
