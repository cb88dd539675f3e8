// Stand-in for the ad service's banner view, which no package registry serves: a plain view that
// can stand in a layout. loadAd shows nothing and calls nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
