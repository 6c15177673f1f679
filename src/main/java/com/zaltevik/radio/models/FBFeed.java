/*
 * Plain holder for four string fields, each defaulting to an empty string.
 */
package com.zaltevik.radio.models;

public class FBFeed {
    public String message = "";
    public String story = "";
    public String created_time = "";
    public String id = "";

    public FBFeed () {

    }
}
