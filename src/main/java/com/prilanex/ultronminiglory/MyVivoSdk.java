/*
 * Places the ad service's views over one activity's content. initAllVivoSDK stores the activity
 * and initializes the service. The show methods then add either a bottom banner or a full-screen
 * layer that holds the native express ad and a Close button. doExit finishes the activity on its
 * UI thread. Every other method reads mActivity, so initAllVivoSDK has to be called first.
 */
package com.prilanex.ultronminiglory;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vivo.ad.VivoAdService;

public class MyVivoSdk {

    private static MyVivoSdk instance;
    private Activity mActivity;

    public static MyVivoSdk getInstance() {
        if (instance == null) {
            instance = new MyVivoSdk();
        }
        return instance;
    }

    public void initAllVivoSDK(Activity activity) {
        mActivity = activity;
        VivoAdService.init(activity);
    }

    public void showBannerAd() {
        // addContentView adds the banner beside the existing content rather than replacing it;
        // full width with BOTTOM gravity pins it to the lower edge, which the activity test
        // checks.
        mActivity.addContentView(VivoAdService.loadBannerAd(mActivity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void LoadNativeExpressAd() {
        // The ad and its Close button share one layer, so removing the layer removes both.
        final FrameLayout layer = new FrameLayout(mActivity);
        layer.addView(VivoAdService.loadNativeExpressAd(mActivity));
        Button close = new Button(mActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        });
        // TOP | END puts the button in the top corner on the layout's end side, drawn over the ad
        // because it is added after it.
        layer.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mActivity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void doExit() {
        // finish is posted to the UI thread, so callers on any thread may use doExit; it takes
        // effect only when the main looper next runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
