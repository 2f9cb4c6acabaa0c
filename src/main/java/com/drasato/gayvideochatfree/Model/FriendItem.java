/*
 * Mirrors one friend record from a server reply, with the friend's own UserInfo nested inside it.
 * Every field has a setter, so local code can change status, alarm, relation state or the nested
 * user after parsing. relationStatus is the only field that is an int; the others keep the
 * server's text as is.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * A friend as the server sends it; field names are the reply's JSON keys. relationStatus is local:
 * 0 REQ, 1 RES_ACCEPT, 2 RES_IGNORE, 3 RECV, 4 ACCEPT, 5 IGNORE (AppConfig.RequestState order).
 */
public class FriendItem {

    /**
     * The friend's call number as a string, not parsed.
     */
    private String friendUserCallNumber;
    /** NORMAL, FAVORITES, HIDE, CUTOUT or NONE. */
    private String friendStatusCode;
    /**
     * An int field starts at 0, so a record that neither parsing nor setRelationStatus has touched
     * reads as REQ.
     */
    private int relationStatus;
    /**
     * The server's GMT modification time, kept as text and never parsed here.
     */
    private String modDateGMT;
    /**
     * The nested user object; null when the reply carries no friendUser.
     */
    private UserInfo friendUser;
    /** "true" or "false". */
    private String alarm;

    public String getFriendUserCallNumber() {
        return friendUserCallNumber;
    }

    public void setFriendUserCallNumber(String friendUserCallNumber) {
        this.friendUserCallNumber = friendUserCallNumber;
    }

    public String getFriendStatusCode() {
        return friendStatusCode;
    }

    public void setFriendStatusCode(String friendStatusCode) {
        this.friendStatusCode = friendStatusCode;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public String getModDateGMT() {
        return modDateGMT;
    }

    public void setModDateGMT(String modDateGMT) {
        this.modDateGMT = modDateGMT;
    }

    public UserInfo getFriendUser() {
        return friendUser;
    }

    public void setFriendUser(UserInfo friendUser) {
        this.friendUser = friendUser;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }
}
