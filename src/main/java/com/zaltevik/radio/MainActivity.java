/*
 * Shows three swiped pages under tabs and drives the playback service with start intents, while
 * the play button and status line follow the MessageEvents posted on App's event bus. Play, stop
 * and stream switches go out through sendToService. The service's state comes back as events to
 * onEventMainThread, which calls showPlaybackState or showStopped, the only places that change
 * isPlaying. A connectivity receiver also posts a network event and stops playback when the device
 * goes offline. onDestroy undoes the receiver and bus registrations made in onCreate.
 */
package com.zaltevik.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zaltevik.radio.fragments.IslahLiveFragment;
import com.zaltevik.radio.fragments.RecentFragment;
import com.zaltevik.radio.fragments.TimerDialogFragment;
import com.zaltevik.radio.fragments.UpdatesFragment;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.utils.Constants;
import com.zaltevik.radio.utils.ExoPlaybackService;
import com.zaltevik.radio.utils.TypeFacedButton;
import com.zaltevik.radio.utils.TypeFacedTextView;
import com.google.android.exoplayer.ExoPlayer;

/**
 * The pages Live, Updates and Recent, with the play/stop and sleep-timer controls and a status
 * line that follows the playback service's events.
 */
public class MainActivity extends AppCompatActivity {

    private TypeFacedButton playButton;
    private TypeFacedTextView statusText;
    /**
     * Mirrors the state last shown, not the service itself; it decides what the play button does
     * and whether a network loss or a stream switch acts.
     */
    private boolean isPlaying = false;

    /**
     * Tells the pages of every connectivity change, and stops playback once the network is gone.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            App.getEventBus().post(new MessageEvent(MessageType.NetworkState));
            // Stops only while something is playing, so a network drop while stopped sends no
            // intent to the service.
            if (isPlaying && !App.isOnline(null)) {
                sendToService(Constants.SERVICE_STOP_PLAYBACK_LOSS_CONNECTIVITY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The length of titles sets the page count, so adding a page needs a title here and a case
        // in getItem.
        final int[] titles = {R.string.live, R.string.updates, R.string.recent};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return IslahLiveFragment.newInstance();
                    case 1:
                        return UpdatesFragment.newInstance();
                    // Position 2, and any position past it, gets the Recent page.
                    default:
                        return RecentFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        statusText = (TypeFacedTextView) findViewById(R.id.statusText);
        playButton = (TypeFacedButton) findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button toggles; its text and this flag change together in showPlaybackState
                // and showStopped.
                if (isPlaying) {
                    sendToService(Constants.SERVICE_STOP_PLAYBACK);
                } else {
                    play();
                }
            }
        });
        findViewById(R.id.timerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No program schedule is known, so there is no program end time to offer.
                TimerDialogFragment.getInstance(null).show(getSupportFragmentManager(), "timer");
            }
        });

        // Sticky, so the last stopped state shows on a new launch.
        App.getEventBus().registerSticky(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Counts a launch, so it is called once per launch and not on a re-created activity.
        if (savedInstanceState == null && App.shouldShowAppRaterDialog()) {
            showAppRaterDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate, so a destroyed activity gets no broadcasts or
        // bus events.
        unregisterReceiver(connectivityReceiver);
        App.getEventBus().unregister(this);
        super.onDestroy();
    }

    private void play() {
        // Offline, the tap does nothing here; the progress dialog shown next is hidden again by
        // showPlaybackState or showStopped, which both pass 0.
        if (App.isOnline(this)) {
            App.showProgressDialog(1, this);
            sendToService(Constants.SERVICE_PLAY);
        }
    }

    private void sendToService(String action) {
        // startService creates the service if it is not running and otherwise delivers the action
        // to the running one, so play, stop and connectivity loss all take one path.
        startService(new Intent(this, ExoPlaybackService.class).setAction(action));
    }

    /**
     * EventBus calls this on the main thread for each MessageEvent, including the sticky one
     * replayed at registration; types missing from the switch are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.messageType) {
            case PlaybackState:
                showPlaybackState(messageEvent.intent);
                break;
            case PlaybackError:
                // The code is the ordinal of a PLAYBACK_SERVICE_ERROR value; a missing extra gives
                // -1, which matches no ordinal and shows the general playback message.
                int error = messageEvent.intent.getIntExtra(Constants.EXTRA_ERROR, -1);
                App.Toast(this, getString(error == ExoPlaybackService.PLAYBACK_SERVICE_ERROR.Connection.ordinal()
                        ? R.string.error_connection : R.string.error_playback));
                showStopped();
                break;
            case PlayBackStopped:
                showStopped();
                break;
            case SwitchStream:
                // The service reads the stream URL when it is created, so it is started anew.
                if (isPlaying) {
                    stopService(new Intent(this, ExoPlaybackService.class));
                    play();
                }
                break;
            case ShowSnackBar:
                Snackbar.make(findViewById(android.R.id.content), messageEvent.message, Snackbar.LENGTH_LONG).show();
                break;
        }
    }

    private void showPlaybackState(Intent intent) {
        // A progress update can arrive after the service has stopped, which clears the flag.
        if (!intent.getBooleanExtra(Constants.EXTRA_IS_PLAYING, true) || !ExoPlaybackService.isServiceRunning) {
            showStopped();
            return;
        }
        App.showProgressDialog(0, this);
        isPlaying = true;
        playButton.setText(R.string.stop);
        // ExoPlayer states start at STATE_IDLE = 1, so state - 1 indexes the array: idle, the
        // default, is entry 0, and STATE_READY = 4 is entry 3.
        int state = intent.getIntExtra(Constants.EXTRA_PLAYBACK_STATE, ExoPlayer.STATE_IDLE);
        // The service puts whether it is paused under PLAY_WHEN_READY.
        String stateName = intent.getBooleanExtra(Constants.EXTRA_PLAY_WHEN_READY, false)
                ? getString(R.string.paused) : getResources().getStringArray(R.array.playback_states)[state - 1];
        // The line takes three arguments: the state name, then the sleep timer text and the
        // downloaded-bytes text as the service put them in the intent.
        statusText.setText(getString(R.string.status_line, stateName,
                intent.getStringExtra(Constants.EXTRA_PLAYBACK_SLEEP_TIMER),
                intent.getStringExtra(Constants.EXTRA_PLAYBACK_DOWNLOAD_RX)));
    }

    private void showStopped() {
        // Also reached on an error, so the progress dialog from play() is hidden on an error as
        // well as on a stop.
        App.showProgressDialog(0, this);
        isPlaying = false;
        playButton.setText(R.string.play);
        statusText.setText(R.string.stopped);
    }

    /**
     * Now and Never both clear the flag so the dialog no longer appears; Later has no listener and
     * leaves the flag set for a later launch.
     */
    private void showAppRaterDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        App.setShouldShowAppRater(false);
                        // The market: scheme opens the store page for this package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        App.setShouldShowAppRater(false);
                    }
                })
                .show();
    }
}
