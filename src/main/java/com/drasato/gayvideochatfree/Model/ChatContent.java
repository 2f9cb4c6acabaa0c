/*
 * Holds one chat entry: its direction, type, text and a millisecond timestamp string. The
 * four-argument constructor rebuilds a stored entry with its saved time, and the three-argument
 * one stamps a new entry with the current time. After construction, only the received flag can
 * change.
 */
package com.drasato.gayvideochatfree.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of a chat: type 10 friend/system notice, 11 and 14 chat messages, 17 call record
 * (message = call length "HH:mm:ss"). time ("yyyy-MM-dd HH:mm:ss.SSS") identifies the stored row.
 */
public class ChatContent {

    private boolean isRecved;
    private int type;
    private String message;
    private String time;

    /** An entry stamped with the current time. */
    public ChatContent(boolean isRecved, int type, String message) {
        // The milliseconds keep apart the rows of two entries made in the same second, since time
        // identifies the row; two entries made in the same millisecond would still collide. A new
        // formatter is built on every call and uses the device's default time zone.
        this(isRecved, type, message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
    }

    public ChatContent(boolean isRecved, int type, String message, String time) {
        this.isRecved = isRecved;
        this.type = type;
        this.message = message;
        this.time = time;
    }

    public boolean isRecved() {
        return isRecved;
    }

    public void setRecved(boolean isRecved) {
        this.isRecved = isRecved;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
