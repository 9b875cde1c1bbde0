// Stand-in for the ad image loader (com.ad.AdLoader), plain: it loads no ad content.
// Written from this app's callers.
package com.ad;

import android.content.Context;

public class AdLoader {
    public AdLoader(Context context) {
    }
}
