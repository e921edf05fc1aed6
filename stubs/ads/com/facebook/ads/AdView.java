// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an empty banner of the
// given height; no ad is ever loaded into it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.height * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
