// Plain stand-in for the vivo ad service: not the vendor's SDK. Its ads are placeholders,
// one solid shape with the word AD.
package com.vivo.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VivoAdService {
    public static void init(Context context) {
        // nothing to set up in the stand-in
    }

    public static View loadBannerAd(Context context) {
        return placeholder(context, Color.rgb(255, 193, 7));
    }

    public static View loadNativeExpressAd(Context context) {
        return placeholder(context, Color.rgb(33, 150, 243));
    }

    private static View placeholder(Context context, int color) {
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.BLACK);
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        return ad;
    }
}
