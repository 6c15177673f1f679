/*
 * Binds the timer dialog's six views from a source object to fields of a TimerDialogFragment, and
 * clears them again. inject looks up each view by resource id through the ButterKnife Finder and
 * casts it to the field's type. reset nulls the same fields, which lets the fragment's delayed
 * callbacks detect a destroyed view.
 */
package com.zaltevik.radio.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import com.zaltevik.radio.R;
import com.zaltevik.radio.utils.TypeFacedButton;
import com.zaltevik.radio.utils.TypeFacedCheckBox;

public class TimerDialogFragment$$ViewInjector {
  /**
   * findRequiredView fails with the given field description if the layout lacks the id. A view of
   * a different class under that id makes the cast throw.
   */
  public static void inject(ButterKnife.Finder finder, final com.zaltevik.radio.fragments.TimerDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.currentPgmCheckBox, "field 'mCurrentPgmCheckBox'");
    target.mCurrentPgmCheckBox = (TypeFacedCheckBox) view;
    view = finder.findRequiredView(source, R.id.hourPicker, "field 'mHourPicker'");
    target.mHourPicker = (NumberPicker) view;
    view = finder.findRequiredView(source, R.id.minutePicker, "field 'mMinutePicker'");
    target.mMinutePicker = (NumberPicker) view;
    view = finder.findRequiredView(source, R.id.setButton, "field 'mSetButton'");
    target.mSetButton = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.backButton, "field 'mBackButton'");
    target.mBackButton = (TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.enableSwitch, "field 'mEnableSwitch'");
    target.mEnableSwitch = (SwitchCompat) view;
  }

  /**
   * The fragment calls this through ButterKnife.reset in onDestroyView. Its delayed runnables then
   * see null and skip their work.
   */
  public static void reset(com.zaltevik.radio.fragments.TimerDialogFragment target) {
    target.mCurrentPgmCheckBox = null;
    target.mHourPicker = null;
    target.mMinutePicker = null;
    target.mSetButton = null;
    target.mBackButton = null;
    target.mEnableSwitch = null;
  }
}
