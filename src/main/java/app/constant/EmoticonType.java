/*
 * Pairs each emoticon with its drawable id. Because the ordinal travels to the peer, both ends
 * need the same constant order, and new constants belong at the end.
 */
package app.constant;

import com.drasato.gayvideochatfree.R;

/**
 * Built-in emoticons; the ordinal is the sticker index sent to the peer.
 */
public enum EmoticonType {
    SMILE(R.drawable.emoticon_smile),
    LAUGH(R.drawable.emoticon_laugh),
    LOVE(R.drawable.emoticon_love),
    WINK(R.drawable.emoticon_wink),
    SAD(R.drawable.emoticon_sad),
    ANGRY(R.drawable.emoticon_angry);

    public final int resId;

    EmoticonType(int resId) {
        this.resId = resId;
    }
}
