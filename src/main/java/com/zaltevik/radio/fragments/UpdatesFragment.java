/*
 * Shows a list of feed posts from the URL in R.string.fb_page_feed_url and refreshes it on a
 * repeating schedule. startPollingFBFeeds removes any pending run and then runs
 * fetchFBFeedRunnable at once. That runnable fetches the feed and reposts itself on
 * fetchFBFeedHandler. Each successful response rebuilds the list from its "data" entries that have
 * a non-empty message, then installs a new adapter. Polling starts in onCreateView, restarts in
 * onResume while the list is empty, and restarts on a NetworkState event until the first
 * successful load. It stops in onDestroyView.
 */
package com.zaltevik.radio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltevik.radio.App;
import com.zaltevik.radio.R;
import com.zaltevik.radio.adapters.DividerDecoration;
import com.zaltevik.radio.adapters.FBFeedAdapter;
import com.zaltevik.radio.models.FBFeed;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.utils.AppUtils;
import com.zaltevik.radio.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UpdatesFragment extends BaseFragment {

    private static final String TAG = UpdatesFragment.class.getName();
    RecyclerView fbRecyclerView;
    FBFeedAdapter fbFeedAdapter;
    View rootView;
    ArrayList<FBFeed> fbFeedList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it.
     * The polling runnable runs there.
     */
    Handler fetchFBFeedHandler = new Handler();
    /**
     * Stays true until the first response with a "data" array is parsed. While it is true,
     * network-state events restart polling.
     */
    boolean isFirstFetch = true;

    public static UpdatesFragment newInstance() {
        UpdatesFragment fragment = new UpdatesFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateFragment(R.layout.fragment_update, inflater, container);
        fbRecyclerView = (RecyclerView) rootView.findViewById(R.id.fbRecyclerview);
        fbRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        fbRecyclerView.setLayoutManager(mLayoutManager);
        fbRecyclerView.addItemDecoration(new DividerDecoration(getContext()));
        // The first fetch request is made here, before this method returns.
        startPollingFBFeeds();
        App.getEventBus().register(this);
        return rootView;
    }

    void fetchFBFeeds() throws Exception {
        // When offline, no request is made.
        if (App.isOnline(null)) {
            Ion.with(getContext())
                    .load(getString(R.string.fb_page_feed_url))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // An error or a null result leaves the current list and adapter
                            // unchanged.
                            if (result != null && e == null) {
                                AppUtils.Log(TAG, result.toString());
                                if (result.has("data") && result.get("data").isJsonArray()) {
                                    // Gson converts the "data" array into a list of FBFeed
                                    // objects.
                                    ArrayList<FBFeed> tempFBFeed = new Gson().fromJson(
                                            result.get("data").getAsJsonArray(),
                                            new TypeToken<List<FBFeed>>() {
                                            }.getType()
                                    );
                                    // The same list is cleared and refilled, so entries without a
                                    // message are dropped. For example, three posts with one
                                    // lacking a message give two rows.
                                    fbFeedList.clear();
                                    for (FBFeed fbFeed :
                                            tempFBFeed) {
                                        if (fbFeed.message != null && !fbFeed.message.isEmpty()) {
                                            fbFeedList.add(fbFeed);
                                        }
                                    }
                                    // A new adapter is built on every successful fetch rather than
                                    // notifying the old one.
                                    fbFeedAdapter = new FBFeedAdapter(fbFeedList, getContext());
                                    fbRecyclerView.setAdapter(fbFeedAdapter);
                                    if (isFirstFetch) {
                                        isFirstFetch = false;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is never null here. It is empty when no load has succeeded yet or when every
        // post was filtered out.
        if (fbFeedList != null && fbFeedList.isEmpty()) {
            startPollingFBFeeds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.messageType == MessageType.NetworkState) {
            try {
                if (isFirstFetch) {
                    startPollingFBFeeds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void startPollingFBFeeds() {
        // Removing the pending run first keeps a single polling chain, even after repeated starts.
        stopPollingFBFeeds();
        fetchFBFeedRunnable.run();
    }

    void stopPollingFBFeeds() {
        fetchFBFeedHandler.removeCallbacks(fetchFBFeedRunnable);
    }

    @Override
    public void onDestroyView() {
        stopPollingFBFeeds();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Each run makes one fetch attempt, and any exception from the fetch is printed without
     * stopping the schedule.
     */
    Runnable fetchFBFeedRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                fetchFBFeeds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rescheduled every 10 minutes, even when the fetch threw or the device was offline.
            fetchFBFeedHandler.postDelayed(fetchFBFeedRunnable, Constants.FB_POLL_MILLIS);
        }
    };
}
