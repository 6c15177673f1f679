/*
 * Turns a JSON object into list rows, one for each member in the object's own order, each row
 * showing the member's name over its value.
 */
package com.zaltevik.radio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltevik.radio.R;
import com.zaltevik.radio.utils.TypeFacedTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row for each member of the recent list's JSON object, in its order: the name, then the value
 * (a string as it is, anything else as JSON).
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {

    private final List<Map.Entry<String, JsonElement>> recent;

    public RecentAdapter(JsonObject recentObject) {
        // Copied into a list once so that rows can be found by index; members added to the object
        // later do not show.
        recent = new ArrayList<>(recentObject.entrySet());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TypeFacedTextView text;

        ViewHolder(View v) {
            super(v);
            text = (TypeFacedTextView) v.findViewById(R.id.fbFeed);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_feed_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JsonElement value = recent.get(position).getValue();
        holder.text.setText(recent.get(position).getKey() + "\n"
                + (value.isJsonPrimitive() ? value.getAsString() : value.toString()));
    }

    @Override
    public int getItemCount() {
        return recent.size();
    }
}
