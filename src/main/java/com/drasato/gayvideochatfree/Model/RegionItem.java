/*
 * Has setters only: regionId, regionName and filterId can leave this object only through
 * serialization of its fields. Renaming a field therefore changes the key saved in the preference,
 * and preferences already saved would no longer be read back into it.
 */
package com.drasato.gayvideochatfree.Model;

/**
 * One region of the country filter. Saved as JSON in the "FilterInfo" preference, which is read
 * back by these field names.
 */
public class RegionItem {

    private String regionId;
    private String regionName;
    private String filterId;

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}
