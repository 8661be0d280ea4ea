/*
 * Shows a splash-screen ad and then hands off to LaunchActivity. On API 23 and up, onCreate first
 * checks five runtime permissions and requests any that are missing. The ad is loaded only once
 * all of them are granted, either right away or in onRequestPermissionsResult; a denial instead
 * opens the app's system settings page and closes this screen. getSplashAd builds an ad worker
 * bound to the splash container, and its listener callbacks drive navigation: dismissal, failure
 * or a thrown exception each start LaunchActivity and finish. The worker is kept in a field so
 * onDestroy can recycle it.
 */
package com.dorsano.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lorvaren.flappyball.LaunchActivity;
import cn.lorvaren.flappyball.R;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Set only in getSplashAd, so it stays null if permissions were denied or the factory threw;
     * onDestroy relies on that null check.
     */
    private IAdWorker mWorker;
    // UI相关
    private ViewGroup container; // 显示开屏广告的container
    private static String TAG = "Sunshine";
    private static String blockId = StaticFile.AD_SPLASH_KEY; // 需严格按照开发文档获取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_splash);// 显示应用启动图
        // Looked up before any ad call because getSplashAd hands this view to the ad worker as the
        // place to draw the ad.
        container = findViewById(R.id.splash_container);

        // Runtime permissions exist only from API 23 (M); older versions grant at install time, so
        // the ad is requested straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            getSplashAd();
        }
    }


    private void getSplashAd() {
        try {

            // The worker is created for the splash type and draws into container; the listener
            // below decides where the user goes next.
            mWorker = AdWorkerFactory.getAdWorker(this,
                    container, new MimoAdListener() {
                        @Override
                        public void onStimulateSuccess() {
                            Log.e(TAG, "SplashAd onStimulateSuccess");
                        }

                        @Override
                        public void onAdPresent() {
                            // 广告展示
                            Log.d(TAG, " SplashAd onAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            Log.d(TAG, "SplashAd onAdClick");
                            // Unlike the dismiss and failure paths, this one does not call finish.
                            startActivity(new Intent(SplashActivity.this, LaunchActivity.class));
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.d(TAG, "SplashAd onAdDismissed");
                            startActivity(new Intent(SplashActivity.this, LaunchActivity.class));
                            // finish removes the splash, so pressing Back in the game does not
                            // return to it.
                            finish();
                        }

                        @Override
                        public void onAdFailed(String message) {
                            // 展示失败
                            Log.e(TAG, "SplashAd onAdFailed message : " + message);
                            // A failed ad must not block the user, so the game is opened anyway.
                            startActivity(new Intent(SplashActivity.this, LaunchActivity.class));
                            finish();

                        }

                        @Override
                        public void onAdLoaded(int i) {
                            Log.e(TAG, "SplashAd onAdLoaded");
                        }
                    }, AdType.AD_SPLASH);

            // Loads and shows in one call; outcomes arrive only through the listener above.
            mWorker.loadAndShow(StaticFile.AD_SPLASH_KEY);// 广告位Id需要开发者平台申请
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Splash ad Exception getMessage: " + e.getMessage());// 异常日志
            // Any exception while creating or loading the worker falls back to the game screen, so
            // a broken ad SDK still leads into the game.
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
        }
    }




    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the ad was never requested, that is, after denied permissions or a factory
        // exception.
        if (mWorker != null) {
            try {
                // Failures here are only logged because the activity is already being torn down.
                mWorker.recycle();
            } catch (Exception e) {
                // IgnoredException
                e.printStackTrace();
            }
        }
    }


    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted, in check order; e.g. if just the two
        // storage permissions are missing, the request array is {WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE}.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            getSplashAd();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult must see before it loads
            // the ad.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an empty array has no denials and therefore yields
     * true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad is loaded only for this screen's own request code when every requested permission
        // was granted; every other case takes the settings path.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            getSplashAd();
        } else {
            Toast.makeText(SplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();

            // Opens this app's system details page so the user can grant permissions by hand; the
            // splash then finishes, so the app must be launched again to retry.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);

            finish();
        }
    }

}
