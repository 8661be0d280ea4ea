/*
 * Shares to Qzone with the Tencent instance, listeners and login inherited from QqSocial,
 * replacing only postShare. Images travel as a list under imageUrl; type 1 goes to shareToQzone
 * and type 3 to publishToQzone.
 */
package com.zenmerix.dzsdk.authsdk.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenmerix.dzsdk.authsdk.Util;

import java.util.ArrayList;

public class QzoneSocial extends QqSocial {
    public QzoneSocial(Activity activity) {
        super(activity);
    }

    @Override
    public void postShare(String title, String content, String url, String image) {
        final Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<String>();
        // req_type: 1 = share with link, 3 = publish without link
        int type;
        // With no image, the app icon path is used if present, so the list can be empty.
        if (TextUtils.isEmpty(image)) {
            String filePath = Util.getIconFilePath(mActivity);
            if (filePath != null) {
                list.add(filePath);
            }
            type = 1;
        } else {
            list.add(image);
            // A given image without a url selects the publish call.
            if (TextUtils.isEmpty(url)) {
                type = 3;
            } else {
                type = 1;
            }
        }
        params.putInt("req_type", type);
        params.putStringArrayList("imageUrl", list);
        // Unlike the QQ share, title, summary and targetUrl are added for both types.
        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.putString("summary", content);
        }
        if (!TextUtils.isEmpty(url)) {
            params.putString("targetUrl", url);
        }
        try {
            if (type == 1) {
                mTencent.shareToQzone(mActivity, params, shareListener(mActivity));
            } else {
                mTencent.publishToQzone(mActivity, params, shareListener(mActivity));
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }
        Log.d("Social", "open");
    }
}
