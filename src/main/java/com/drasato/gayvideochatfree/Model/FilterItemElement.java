/*
 * Carries only the id of one list entry. The no-argument constructor lets JSON parsing fill itemId
 * from the reply, and the other constructor names a bundled item.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * One downloadable item (emoticon, overlay, sticker, time sticker) from the item list reply;
 * field names are the reply's JSON keys.
 */
public class FilterItemElement {

    private String itemId;

    public FilterItemElement() {
    }

    /** A built-in item (AppConstants.getFilterItems): itemId is its thumbnail file name. */
    public FilterItemElement(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
