/* Stand-in for the ironSource SDK (not served): banner sizes. */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();
}
