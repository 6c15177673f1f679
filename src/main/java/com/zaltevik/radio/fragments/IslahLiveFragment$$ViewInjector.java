/*
 * Binds IslahLiveFragment's quality radio group and its MP3 and AAC buttons by id. inject looks up
 * each view in the source and casts it into the matching field, and reset clears all three fields.
 * findRequiredView fails when an id is absent, naming the given field in its error.
 */
package com.zaltevik.radio.fragments;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.zaltevik.radio.R;
import com.zaltevik.radio.utils.TypeFacedRadioButton;

public class IslahLiveFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zaltevik.radio.fragments.IslahLiveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audioQualityRadioGroup, "field 'mAudioQualityRadioGroup'");
    target.mAudioQualityRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.mp3Button, "field 'mMp3'");
    target.mMp3 = (TypeFacedRadioButton) view;
    view = finder.findRequiredView(source, R.id.aacButton, "field 'mAac'");
    target.mAac = (TypeFacedRadioButton) view;
  }

  public static void reset(com.zaltevik.radio.fragments.IslahLiveFragment target) {
    target.mAudioQualityRadioGroup = null;
    target.mMp3 = null;
    target.mAac = null;
  }
}
