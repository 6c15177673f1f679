package com.zaltevik.radio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltevik.radio.R;
import com.zaltevik.radio.models.FBFeed;
import com.zaltevik.radio.utils.Parsing;
import com.zaltevik.radio.utils.TypeFacedTextView;

import java.util.ArrayList;

/**
 * Keeps the caller's list rather than a copy, so changes made to it elsewhere need the matching
 * notify call.
 */
public class FBFeedAdapter extends RecyclerView.Adapter<FBFeedAdapter.ViewHolder> {
    Context context;
    // Provide a suitable constructor (depends on the kind of dataset)
    public FBFeedAdapter(ArrayList<FBFeed> myDataset, Context _context) {
        fbFeeds = myDataset;
        context = _context;

    }

    /**
     * position must lie between 0 and the list size. The insert notification affects only that
     * row.
     */
    public void add(int position, FBFeed item) {
        fbFeeds.add(position, item);
        notifyItemInserted(position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TypeFacedTextView fbFeed;


        public ViewHolder(View v) {
            super(v);
            // The position is read at click time, so the listener follows whatever item the holder
            // is rebound to.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = fbFeeds.get(getAdapterPosition()).id;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://facebook.com/" + Parsing.split(id, '_')[0] + "/posts/" + Parsing.split(id, '_')[1])));

                }
            });
            fbFeed = (TypeFacedTextView) v.findViewById(R.id.fbFeed);

        }

    }

    private ArrayList<FBFeed> fbFeeds;

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fb_feed_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.fbFeed.setText(fbFeeds.get(position).message);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return fbFeeds.size();
    }
}
