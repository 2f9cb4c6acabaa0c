/*
 * An immutable value for the history strip, with all four fields set once in the constructor.
 * profileImg is stored as the array the caller gave, not a copy, so later changes to that array
 * show through getProfileImg.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * One icon of the history strip: the partner's stored photo (null if none), number, matching time
 * and gender (for the placeholder avatar).
 */
public class HistoryIconItem {

    private byte[] profileImg;
    private String userCallNumber;
    private String matchingTime;
    private String genderCode;

    public HistoryIconItem(byte[] profileImg, String userCallNumber, String matchingTime, String genderCode) {
        this.profileImg = profileImg;
        this.userCallNumber = userCallNumber;
        this.matchingTime = matchingTime;
        this.genderCode = genderCode;
    }

    public String getUserCallNumber() {
        return userCallNumber;
    }

    public String getMatchingTime() {
        return matchingTime;
    }

    public byte[] getProfileImg() {
        return profileImg;
    }

    public String getGenderCode() {
        return genderCode;
    }
}
