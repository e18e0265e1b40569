package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view: a bare View, as no ad service is here.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
