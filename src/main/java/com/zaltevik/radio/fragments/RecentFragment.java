/*
 * Shows the recent list in a RecyclerView fed by MessageEvent posts on the EventBus. A loading
 * spinner shows until a list arrives, and each UpdateRecentList event replaces the stored
 * JsonObject and rebuilds the adapter from it. The fragment registers with the bus when its view
 * is created and unregisters when the view is destroyed. Events reach it only between those two
 * calls, on the main thread.
 */
package com.zaltevik.radio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltevik.radio.App;
import com.zaltevik.radio.R;
import com.zaltevik.radio.adapters.DividerDecoration;
import com.zaltevik.radio.adapters.RecentAdapter;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import de.greenrobot.event.EventBus;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class RecentFragment extends BaseFragment {

    private static final String TAG = RecentFragment.class.getName();
    AVLoadingIndicatorView loadingIndicatorView;
    RecentAdapter recentAdapter;
    RecyclerView recentRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    View v;
    /**
     * Stays true until the first UpdateRecentList event. This flag and recentArray belong to the
     * fragment, not the view, so a recreated view shows the last list at once.
     */
    boolean isFirstFetch = true;
    JsonObject recentArray = new JsonObject();
    public RecentFragment() {
        // Required empty public constructor
    }

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflateFragment(R.layout.fragment_update, inflater, container);
        recentRecyclerView = (RecyclerView) v.findViewById(R.id.fbRecyclerview);
        loadingIndicatorView = (AVLoadingIndicatorView) v.findViewById(R.id.progressSpin);

        recentRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        recentRecyclerView.setLayoutManager(mLayoutManager);
        recentRecyclerView.addItemDecoration(new DividerDecoration(getContext()));
        // Pairs with the unregister in onDestroyView, so each created view registers exactly once.
        App.getEventBus().register(this);

        // On a first view this only shows the spinner, because no event has arrived yet.
        populateRecentList();
        return v;
    }

    /**
     * The loading indicator shows until the first UpdateRecentList event brings the list.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.UpdateRecentList) {
            recentArray = messageEvent.jsonObject;
            isFirstFetch = false;
            populateRecentList();
        }
    }

    void populateRecentList() {

        // An event carrying a null JsonObject still clears isFirstFetch but keeps the spinner
        // showing.
        if (recentArray == null || isFirstFetch) {
            loadingIndicatorView.setVisibility(View.VISIBLE);
            return;
        }
        loadingIndicatorView.setVisibility(View.GONE);
        // A new adapter is built for every event instead of updating the old one, so the whole
        // list is redrawn.
        recentAdapter = new RecentAdapter(recentArray);
        recentRecyclerView.setAdapter(recentAdapter);
    }


    @Override
    public void onDestroyView() {
        // Stops event delivery once this view and its widgets are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
