/*
 * Shows the live-stream quality choice. It checks the radio button that matches the stored stream
 * URL; on a change, it stores the chosen URL through App and posts a SwitchStream event on the
 * shared bus. Views are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.zaltevik.radio.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltevik.radio.App;
import com.zaltevik.radio.R;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.utils.TypeFacedRadioButton;

public class IslahLiveFragment extends BaseFragment {
    View v;
    @InjectView(R.id.audioQualityRadioGroup)
    RadioGroup mAudioQualityRadioGroup;
    @InjectView(R.id.mp3Button)
    TypeFacedRadioButton mMp3;
    @InjectView(R.id.aacButton)
    TypeFacedRadioButton mAac;


    public static IslahLiveFragment newInstance() {
        return new IslahLiveFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflateFragment(R.layout.fragment_live, inflater, container);
        ButterKnife.inject(this, v);

        // The minus sign marks the unchecked state. Unchecked buttons are tinted black and checked
        // ones orange, and order matters because the first matching state set wins.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{

                        getResources().getColor(R.color.zaltevik_black),
                        getResources().getColor(R.color.zaltevik_orange)
                }
        );
        mMp3.setSupportButtonTintList(colorStateList);
        mAac.setSupportButtonTintList(colorStateList);

        // A stored URL matching neither resource falls back to MP3. The check is set before the
        // listener is attached, so opening the screen posts no switch event.
        if (App.getStreamURL(getContext()).equals(getString(R.string.stream_url_aac))) {
            mAac.setChecked(true);
        } else if (App.getStreamURL(getContext()).equals(getString(R.string.stream_url_mp3))) {
            mMp3.setChecked(true);
        } else {
            mMp3.setChecked(true);
        }

        mAudioQualityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.mp3Button:
                        App.setStreamURL(getString(R.string.stream_url_mp3));
                        break;

                    case R.id.aacButton:
                        App.setStreamURL(getString(R.string.stream_url_aac));

                        break;
                }
                // Posted after the URL is stored, so a receiver reading App.getStreamURL gets the
                // new value. An id matching neither case still posts the event without changing
                // the URL.
                App.getEventBus().post(new MessageEvent(MessageType.SwitchStream, ""));


            }

        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
