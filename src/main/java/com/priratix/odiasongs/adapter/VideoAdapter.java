/*
 * Binds a list of Video items to video_item cells, setting the title and loading the thumbnail
 * with Picasso. The list is the caller's own object, not a copy, so callers can index it by
 * adapter position.
 */
package com.priratix.odiasongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratix.odiasongs.R;
import com.priratix.odiasongs.model.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Video> videos;

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.videos = videos;
    }

    public void add(ArrayList<Video> page) {
        videos.addAll(page);
        // The range starts at the old size: 10 items plus a page of 10 gives positions 10 to 19.
        notifyItemRangeInserted(videos.size() - page.size(), page.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty subclass is made; views are looked up again on each
        // bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.title)).setText(videos.get(position).title);
        Picasso.with(view.getContext()).load(videos.get(position).thumbnail).into((ImageView) view.findViewById(R.id.thumbnail));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
