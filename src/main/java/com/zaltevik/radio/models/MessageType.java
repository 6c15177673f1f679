/*
 * Names the kinds of event that a MessageEvent can be tagged with.
 */
package com.zaltevik.radio.models;

public enum MessageType {
    PlaybackState,
    PlaybackError,
    SwitchStream,
    PlayBackStopped,
    ShowSnackBar,
    RefreshSchedule,
    SwitchPlaybackType,
    NetworkState,
    UpdateRecentList
}
