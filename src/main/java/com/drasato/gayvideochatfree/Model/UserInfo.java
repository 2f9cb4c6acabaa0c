/*
 * One user record from the server, with every field kept as a String, numbers such as likeItCount
 * and birthYear included, so callers parse them where needed. Only userName and likeItCount have
 * setters, so local code can rename a user or update likes while the rest stays as received.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * A user as the server sends it; field names are the reply's JSON keys.
 */
public class UserInfo {

    /**
     * The call number identifies the user; the tests also use it as the chat login name and as
     * AppConfig.deviceToken.
     */
    private String userCallNumber;
    private String userName;
    private String languageCode;
    private String countryCode;
    private String genderCode;
    private String userStatus;
    /**
     * Text, not a number: parse it before comparing, and expect null when the reply omits the key.
     */
    private String likeItCount;
    private String birthYear;
    private String timezone;
    /**
     * The end of an account pause as the server's GMT text; null when the reply has no such key.
     */
    private String accountPauseStopDateGMT;
    private String modDateGMT;

    public String getUserCallNumber() {
        return userCallNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getLikeItCount() {
        return likeItCount;
    }

    public void setLikeItCount(String likeItCount) {
        this.likeItCount = likeItCount;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAccountPauseStopDateGMT() {
        return accountPauseStopDateGMT;
    }

    public String getModDateGMT() {
        return modDateGMT;
    }
}
