package com.garrino.makers.model;

/**
 * Header of every server reply. status: 1 ok, 0 failure, -1 account abnormal, -2 log in again;
 * message is the text to show the user.
 */
public class Header {

    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
