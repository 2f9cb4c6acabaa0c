/*
 * A mutable row model for user lists. It combines a FriendItem, the name to show (set separately
 * from the friend's own userName) and the photo bytes. All three stay null until set, and the
 * image array is kept as given.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * One row of a user list: the friend, the name shown and the stored photo.
 */
public class UserListItem {

    private FriendItem friendItem;
    private String userName;
    private byte[] userImage;

    public FriendItem getFriendItem() {
        return friendItem;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImage(byte[] userImage) {
        this.userImage = userImage;
    }

    public void setFriendItem(FriendItem friendItem) {
        this.friendItem = friendItem;
    }

    public byte[] getUserImage() {
        return userImage;
    }
}
