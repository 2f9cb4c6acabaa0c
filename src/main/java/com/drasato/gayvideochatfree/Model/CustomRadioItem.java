/*
 * Pairs a dialog label with the value it sends and a lock flag. The two-argument constructor makes
 * an unlocked choice, and setLock lets a dialog lock or unlock a choice after it is built.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * One choice of a filter dialog: a shown label and the value sent when it is picked. Locked
 * choices are the regions that need a token unlock.
 */
public class CustomRadioItem {

    private String label;
    /** Public because the dialogs' select listeners read it directly. */
    public String value;
    private boolean lock;

    public CustomRadioItem(String label, String value) {
        // Leaves lock false, so only choices built with the three-argument form start locked.
        this(label, value, false);
    }

    public CustomRadioItem(String label, String value, boolean lock) {
        this.label = label;
        this.value = value;
        this.lock = lock;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
