/*
 * Launch screen that gates entry to MainActivity on runtime permissions. On API 23 and up it
 * requests whichever of phone state and storage read or write are not yet granted, and moves on
 * only when every result comes back granted. If any is denied, it opens the app's settings page
 * and closes. Below API 23 it moves on at once.
 */
package cn.lorvaren.flappyball;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        } else {
            LoadToNext();
        }
    }

    private void LoadToNext() {
        // A non-null Inst means a MainActivity already exists, so this screen just closes instead
        // of starting a second one.
        if (MainActivity.Inst != null) {
            finish();
        }
        else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        String[] permissionArr = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        List<String> reqPermissions = new ArrayList<>();
        for (String perm : permissionArr) {
            // Only missing permissions are collected; e.g. if phone state is granted but both
            // storage ones are not, the request holds two entries.
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                reqPermissions.add(perm);
            }
        }
        if (reqPermissions.size() == 0) {
            LoadToNext();
        } else {
            String[] permissions = new String[reqPermissions.size()];
            reqPermissions.toArray(permissions);
            // The code 1024 is checked again in onRequestPermissionsResult to recognise this
            // request.
            requestPermissions(permissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array counts as all granted, since the loop never runs.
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
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            LoadToNext();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            // Finishing here leaves the user on the settings page; MainActivity is not started on
            // this path.
            finish();
        }
    }
}
