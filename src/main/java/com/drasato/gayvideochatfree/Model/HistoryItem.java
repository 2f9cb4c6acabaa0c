/*
 * A read-only pair of the partner's UserInfo and the match time string, both set once in the
 * constructor and never changed.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * A stored match: the partner and when the match happened ("yyyy-MM-dd HH:mm:ss").
 */
public class HistoryItem {

    private UserInfo userInfo;
    private String matchingTime;

    public HistoryItem(UserInfo userInfo, String matchingTime) {
        this.userInfo = userInfo;
        this.matchingTime = matchingTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMatchingTime() {
        return matchingTime;
    }
}
