// Stand-in for the Mimo ad SDK's splash ad: loadAndShow puts a plain placeholder ad over the
// container, reports it loaded and shown, and closes it after SHOW_MILLIS or when it is tapped.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public final class SplashAdWorker implements IAdWorker {
    // Tag of the placeholder ad view in the container.
    public static final String AD_VIEW_TAG = "mimo_splash_ad";
    // How long the ad stays up before it closes by itself.
    public static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final ViewGroup container;
    private final MimoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    private View adView;

    SplashAdWorker(Context context, ViewGroup container, MimoAdListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void loadAndShow(final String adId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(adId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(adId);
                }
            });
        }
    }

    @Override
    public void recycle() {
        handler.removeCallbacks(closeTask);
        removeAdView();
    }

    /**
     * No ad is fetched here and onAdLoaded always reports 1, unlike the Mimo SDK's splash worker,
     * which requests its ad from the ad service.
     */
    private void show(String adId) {
        if (container == null) {
            listener.onAdFailed("no container for the splash ad");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            listener.onAdFailed("empty ad id");
            return;
        }
        if (adView != null) {
            listener.onAdFailed("splash ad already showing");
            return;
        }
        TextView view = new TextView(context);
        view.setTag(AD_VIEW_TAG);
        view.setText("AD");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xFF, 0x6F, 0x00));
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView == v) {
                    listener.onAdClick();
                    close();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;
        listener.onAdLoaded(1);
        listener.onAdPresent();
        handler.postDelayed(closeTask, SHOW_MILLIS);
    }

    private void close() {
        handler.removeCallbacks(closeTask);
        if (removeAdView()) {
            listener.onAdDismissed();
        }
    }

    private boolean removeAdView() {
        if (adView == null) {
            return false;
        }
        container.removeView(adView);
        adView = null;
        return true;
    }
}
