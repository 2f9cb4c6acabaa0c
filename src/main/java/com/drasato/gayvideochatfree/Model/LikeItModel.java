/*
 * A mutable record of one like count between two users named by strings, filled through setters.
 * likeItCount starts at 0 until it is set. It is an int here, while UserInfo keeps its own like
 * count as a String.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * How many likes sender gave receiver.
 */
public class LikeItModel {

    private String sender;
    private String receiver;
    private int likeItCount;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getLikeItCount() {
        return likeItCount;
    }

    public void setLikeItCount(int likeItCount) {
        this.likeItCount = likeItCount;
    }
}
