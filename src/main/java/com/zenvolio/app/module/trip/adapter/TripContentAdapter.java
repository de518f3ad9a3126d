/*
 * Lists a trip site's content entries, with layouts chosen by whether an edit activity was given.
 * With one, it shows voice rows and type rows; with null, it shows voice previews and plain text
 * rows. Type 3 entries get the voice holders and every other type shares view type 0, while
 * recycling releases voice holders.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripTypeHolder;
import com.zenvolio.app.module.trip.holder.TripVoiceHolder;
import com.zenvolio.app.module.trip.holder.TripVoicePreviewHolder;
import com.zenvolio.app3029.R;

import java.util.List;

/**
 * The contents of a trip, in the editor (one row expanded at a time) or in the preview.
 */
public class TripContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Content type that marks a voice entry, reused as its view type.
     */
    public static final int TYPE_VOICE = 3;

    private final LocationTripEditActivity editActivity;
    private final List<TripSiteContent> contents;
    /**
     * Index of the voice row to show open; -1 matches no position.
     */
    private int showContentPosition = -1;

    public TripContentAdapter(LocationTripEditActivity editActivity, List<TripSiteContent> contents) {
        this.editActivity = editActivity;
        this.contents = contents;
    }

    /**
     * The value is read only in onBindViewHolder, so rows already bound keep their state until
     * they are rebound.
     */
    public void setShowContentPosition(int showContentPosition) {
        this.showContentPosition = showContentPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other type maps to 0, e.g. types 1 and 2 both use the text layout.
        return contents.get(position).getType() == TYPE_VOICE ? TYPE_VOICE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A null activity means preview mode; its text rows use a bare holder whose itemView is
        // cast to TextView on bind.
        if (editActivity == null) {
            View view = inflater.inflate(viewType == TYPE_VOICE ? R.layout.item_trip_voice_preview : R.layout.item_trip_text, parent, false);
            return viewType == TYPE_VOICE ? new TripVoicePreviewHolder(view) : new RecyclerView.ViewHolder(view) {
            };
        }
        View view = inflater.inflate(viewType == TYPE_VOICE ? R.layout.item_trip_voice : R.layout.item_trip_type, parent, false);
        return viewType == TYPE_VOICE ? new TripVoiceHolder(view) : new TripTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripSiteContent item = contents.get(position);
        // The checks follow the holder classes built in onCreateViewHolder; the final else only
        // meets the anonymous preview holder.
        if (holder instanceof TripVoiceHolder) {
            ((TripVoiceHolder) holder).isShowContent = position == showContentPosition;
            ((TripVoiceHolder) holder).showView(editActivity, item, position);
        } else if (holder instanceof TripVoicePreviewHolder) {
            ((TripVoicePreviewHolder) holder).showView(item);
        } else if (holder instanceof TripTypeHolder) {
            ((TripTypeHolder) holder).tvType.setText("文字类型");
            ((TripTypeHolder) holder).tvContentCount.setText("(" + item.getContent().length() + "字)");
        } else {
            ((TextView) holder.itemView).setText(item.getContent());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Voice holders are released before their views are reused for another entry.
        if (holder instanceof TripVoiceHolder) {
            ((TripVoiceHolder) holder).release();
        } else if (holder instanceof TripVoicePreviewHolder) {
            ((TripVoicePreviewHolder) holder).release();
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }
}
