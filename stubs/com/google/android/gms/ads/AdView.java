// Stand-in of the ad service's banner (the ad service is not served here): an empty layout that
// never fills, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** No banner is ever filled, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
