/*
 * Carries a MessageType tag plus an optional text, Intent or JsonObject payload. Each constructor
 * sets the type and at most one payload. No constructor sets jsonObject, so it has to be assigned
 * directly, and any field left unset stays null.
 */
package com.zaltevik.radio.models;

import android.content.Intent;

import com.google.gson.JsonObject;

public class MessageEvent {

    public String message;
    public MessageType messageType;
    public Intent intent;
    public JsonObject jsonObject;

    public MessageEvent() {
        super();
    }

    public MessageEvent(final MessageType messageType) {
        super();
        this.messageType = messageType;
    }

    public MessageEvent(final MessageType messageType, final String message) {
        super();
        this.messageType = messageType;
        this.message = message;
    }

    public MessageEvent(final MessageType messageType, final Intent intent) {
        super();
        this.messageType = messageType;
        this.intent = intent;
    }

}
