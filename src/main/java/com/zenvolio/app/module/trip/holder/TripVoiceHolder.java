/*
 * Shows one voice entry in the trip editor list and plays its audio. showView parses the item's
 * JSON content for a duration and an audio URL, sets the fold state from the inherited
 * isShowContent flag, and wires tap-to-play on the content area through one MediaPlayer per
 * holder. onClick uses the activity and position stored by showView, so a bind must come first.
 * Expanding or collapsing goes through the activity's adapter, which then rebinds the rows;
 * release frees the player and the next showView builds a new one.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3029.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVoiceHolder extends TripTypeHolder {

    private LocationTripEditActivity activity;
    private View llContentVoice;
    private TextView tvVoiceLength;
    private ImageView ivVoiceIcon;

    /**
     * Created lazily by showView and reused across binds until release sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    private int position;


    public TripVoiceHolder(View itemView ) {
        super(itemView);
        tvType.setText("语音类型");
        llContentVoice = itemView.findViewById(R.id.llContentVoice);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
    }

    public void showView(final LocationTripEditActivity activity, TripSiteContent item , int position) {
        this.activity = activity;
        this.position = position;

        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentVoice.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentVoice.setVisibility(View.GONE);
        }

        // Stays 0 when the content is not valid JSON, so both labels then read 0.
        int duration = 0;
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            duration = jsonObject.optInt("duration");
            // optString yields an empty string when the key is absent; the value is final because
            // the click listener captures it.
            final String audioUrl = jsonObject.optString("audioUrl");

            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            // Playback starts here, once prepareAsync finishes, and the icon switches to the
            // animated drawable.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Glide.with(activity).load(R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);


                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    mediaPlayer.stop();
                }
            });

            // Toggles playback: a playing player is just stopped; otherwise reset returns it to
            // the idle state so setDataSource is allowed, and prepareAsync hands off to the
            // prepared listener.
            llContentVoice.setOnClickListener(new View.OnClickListener() {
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

        // For a duration of 12 this reads 语音时长 12" and the count label reads (12秒).
        tvVoiceLength.setText("语音时长 " + duration + "\"");
        tvContentCount.setText("(" + duration + "秒)");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Collapsing passes -1 so no position is marked as shown, and expanding marks this row;
        // notifyDataSetChanged then rebinds the rows with the new shown position.
        switch (v.getId()) {
            case R.id.ivShow:
                if (isShowContent) {
                    activity.getAdapter().setShowContentPosition(-1);
                } else {
                    activity.getAdapter().setShowContentPosition(position);
                }

                activity.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    /** Releases the player when the row is recycled; the next bind makes a new one. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
