/*
 * Feeds a RecyclerView from a list of video rows. A position's view type is its layout resource,
 * either the ad slot or the video row, so onCreateViewHolder inflates whatever id it receives. A
 * tap on a title passes that video to the listener.
 */
package com.evtarex.videodownloader.videomaker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtarex.videodownloader.videomaker.model.VideoItem;

import java.util.ArrayList;

import lyrical.status.maker.video.maker.R;

// Rows of one or two videos; a null row is an ad slot.
public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(VideoItem video);
    }

    private final Activity activity;
    private ArrayList<ArrayList<VideoItem>> items;
    private final OnVideoClickListener listener;

    // The rows don't show the search term.
    public VideoGridAdapter(Activity activity, ArrayList<ArrayList<VideoItem>> items, String query,
                            OnVideoClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Swaps the list without any notify call, so the RecyclerView redraws only once the caller
     * notifies it.
     */
    public void setItems(ArrayList<ArrayList<VideoItem>> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? R.layout.item_ad_slot : R.layout.item_video_row;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList<VideoItem> row = items.get(position);
        if (row != null) {
            // A video row must hold at least one item, because an empty list throws here.
            bind(holder.itemView.findViewById(R.id.first_video), row.get(0));
            TextView second = holder.itemView.findViewById(R.id.second_video);
            // Holders are reused, so visibility is set on every bind. Otherwise a two-video holder
            // reused for a one-video row would keep showing the old second title. INVISIBLE keeps
            // the cell's space in the layout.
            second.setVisibility(row.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            if (row.size() > 1) {
                bind(second, row.get(1));
            }
        }
    }

    private void bind(TextView view, VideoItem video) {
        view.setText(video.getTitle());
        view.setOnClickListener(v -> listener.onVideoClick(video));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
