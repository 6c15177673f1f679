/*
 * A sleep-timer dialog that stores its settings through App and posts a snack-bar message on the
 * EventBus. A switch turns the timer on or off, and two pickers choose hours and minutes. A
 * checkbox fills the pickers with the time left until the current programme ends. Set stores the
 * duration and a formatted end time. The programme end time is passed through getInstance into a
 * static field shared by every instance. Views are bound in onCreateView and nulled in
 * onDestroyView, and the delayed runnables check for null because they can outlive the view.
 */
package com.zaltevik.radio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltevik.radio.App;
import com.zaltevik.radio.R;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.utils.TypeFacedButton;
import com.zaltevik.radio.utils.TypeFacedCheckBox;
import com.zaltevik.radio.utils.TypefaceCache;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TimerDialogFragment extends DialogFragment {

    /**
     * Static, so each getInstance call replaces the value for any dialog already showing. When it
     * is null, the checkbox leaves the pickers unchanged.
     */
    static DateTime currentProgramEndDateTime;

    @InjectView(R.id.currentPgmCheckBox)
    TypeFacedCheckBox mCurrentPgmCheckBox;
    @InjectView(R.id.hourPicker)
    NumberPicker mHourPicker;
    @InjectView(R.id.minutePicker)
    NumberPicker mMinutePicker;
    @InjectView(R.id.setButton)
    TypeFacedButton mSetButton;
    @InjectView(R.id.backButton)
    TypeFacedButton mBackButton;
    @InjectView(R.id.enableSwitch)
    SwitchCompat mEnableSwitch;

    /**
     * The end time is kept in the static field, not in the fragment arguments.
     */
    public static TimerDialogFragment getInstance(DateTime currentPgmEndDateTime) {
        TimerDialogFragment f = new TimerDialogFragment();
        currentProgramEndDateTime = currentPgmEndDateTime;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme for this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Working copies of the picker values. The Set button reads the pickers again before it uses
     * them.
     */
    int mins = 0, hours = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_timer, container, false);
        // This must run before any field below is touched, because every field is null until
        // injection.
        ButterKnife.inject(this, rootView);
        mEnableSwitch.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));
        mCurrentPgmCheckBox.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));
        mBackButton.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));
        mSetButton.setTypeface(TypefaceCache.get(getActivity().getAssets(), getString(R.string.app_font)));

        // setChecked on the switch below fires this listener only when the stored state differs
        // from the switch's current state.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                mHourPicker.setEnabled(isChecked);
                mMinutePicker.setEnabled(isChecked);
                mCurrentPgmCheckBox.setEnabled(isChecked);
                mSetButton.setEnabled(isChecked);
                // Stored at once, on every change. A user toggle takes effect without pressing
                // Set.
                App.setTimerEnabled(isChecked);
                mEnableSwitch.setText(isChecked ? "Disable Sleep Timer" : "Enable Sleep Timer");
                if (!isChecked) {
                    // Half a second after the timer is turned off, the checkbox is unchecked
                    // first, since its listener sets the pickers, and then the stored timer and
                    // the pickers go back to 1:00. The null checks cover the view having been
                    // destroyed, because ButterKnife.reset nulls these fields.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentPgmCheckBox != null) {
                                mCurrentPgmCheckBox.setChecked(isChecked);
                            }
                            App.setTimerHour(1);
                            App.setTimerMinute(0);
                            if (mHourPicker != null) {
                                mHourPicker.setValue(1);
                            }
                            if (mMinutePicker != null) {
                                mMinutePicker.setValue(0);
                            }
                        }
                    }, 500);
                }
            }
        });
        // Applies the 0–23 range and the stored hour after half a second. For example, a stored
        // hour of 2 shows 2.
        mHourPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHourPicker != null) {
                    mHourPicker.setMaxValue(23);
                    mHourPicker.setMinValue(0);
                    mHourPicker.setWrapSelectorWheel(true);
                    mHourPicker.setValue(App.getTimerHour());
                }
            }
        }, 500);
        // Runs 100 ms after the hour picker, with the range 0–59 and the stored minute.
        mMinutePicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMinutePicker != null) {
                    mMinutePicker.setMinValue(0);
                    mMinutePicker.setMaxValue(59);
                    mMinutePicker.setWrapSelectorWheel(true);
                    mMinutePicker.setValue(App.getTimerMinute());
                }
            }
        }, 600);

        // Fires on both check and uncheck, and each time recomputes the time from now to the
        // programme end. Now 20:15 and end 21:40 give 1 hour 25 minutes. Period keeps whole days
        // apart from hours, so a 26-hour gap fills the pickers with 2 hours.
        mCurrentPgmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (currentProgramEndDateTime != null) {
                    DateTime now = new DateTime();
                    Period period = new Period(now, currentProgramEndDateTime);
                    hours = period.getHours();
                    mins = period.getMinutes();
                    // NumberPicker.setValue does not call the value-change listeners, which is why
                    // hours and mins are assigned directly above.
                    mHourPicker.setValue(hours);
                    mMinutePicker.setValue(mins);
                }
            }
        });

        // Only user scrolling reaches this listener, not setValue.
        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                hours = newVal;
            }
        });

        mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mins = newVal;
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        // Called after the listener is attached, so any change to the stored state also updates
        // the pickers, checkbox and label.
        mEnableSwitch.setChecked(App.isTimerEnabled());
        mSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pickers are read again because values set by code never passed through the
                // change listeners.
                hours = mHourPicker.getValue();
                mins = mMinutePicker.getValue();
                // A zero duration is rejected and the dialog stays open.
                if (hours == 0 && mins == 0) {
                    App.Toast(getContext(), "Invalid Time!");
                } else {
                    // The end time is now plus the picked duration. At 22:30 with 1 hour 45
                    // minutes it is 00:15 the next day, formatted by App.getDateTimeFmt.
                    DateTime now = new DateTime();
                    now = now.plusHours(hours);
                    now = now.plusMinutes(mins);
                    App.setTimerHour(hours);
                    App.setTimerMinute(mins);
                    App.setTimerEndDate(App.getDateTimeFmt().print(now));
                    App.setTimerEnabled(true);
                    getDialog().dismiss();
                    EventBus.getDefault().post(new MessageEvent(MessageType.ShowSnackBar, "Timer set for " + hours + " hours & " + mins + " minutes!"));
                }
            }
        });
        // Only the hour picker's subtree is walked, so only its text field gets the app font.
        overrideFonts(getContext(), mHourPicker);
        return rootView;
    }

    /**
     * Recursively sets the app font on every EditText under v, such as the picker's text field.
     * Any exception ends the walk silently.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof EditText) {
                EditText tv = (EditText) v;
                tv.setTypeface(TypefaceCache.get(context.getAssets(), getString(R.string.app_font)));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so the pending runnables and the switch's reset callback skip
        // their view updates.
        ButterKnife.reset(this);
    }
}
