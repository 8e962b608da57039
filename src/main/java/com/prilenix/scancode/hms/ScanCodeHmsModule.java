/*
 * Exposes camera scanning to uni-app script through the Huawei HMS scan kit. The script first
 * calls requestScanCodePermissions, which stores the current activity and asks for camera and
 * storage access with code 222. When both are granted, the permission callback opens
 * DefinedActivity for a result. onActivityResult then turns the reply into global events:
 * getScanCodeResult with the decoded text, or hmsStopScanCode with false. The later callbacks rely
 * on the static context set by the first call, so that call must come first.
 */
package com.prilenix.scancode.hms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为相机扫码
 */
public class ScanCodeHmsModule extends UniModule {
    public static Activity context;
    public static final int DEFINED_CODE = 222;
    private static final int REQUEST_CODE_SCAN = 0X01;
    public static final int RESULT_OK = Activity.RESULT_OK;

    @UniJSMethod(uiThread = false)
    public void requestScanCodePermissions() {
        context = (Activity) mUniSDKInstance.getContext();
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        context.requestPermissions(permissionArrays, DEFINED_CODE);
    }

    @UniJSMethod(uiThread = true)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Grant results follow the order of the requested array, so index 0 is CAMERA and index 1
        // is READ_EXTERNAL_STORAGE. A denial of either, or fewer than two results, opens nothing
        // and fires no event.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == DEFINED_CODE) {
            Intent intent = new Intent();
            // The scan screen is named by a class string, so moving or renaming that activity
            // means changing this string as well.
            intent.setClassName(context.getPackageName(), "com.prilenix.scancode.hms.DefinedActivity");
            context.startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @UniJSMethod(uiThread = false)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty scan result reports false to the hmsStopScanCode event; a successful
        // scan with empty text fires no event at all.
        if (requestCode == REQUEST_CODE_SCAN && (resultCode != RESULT_OK || data == null)) {
            Map<String, Object> params = new HashMap<>();
            params.put("result", false);
            mUniSDKInstance.fireGlobalEventCallback("hmsStopScanCode", params);
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            // The reply is expected to carry an HmsScan under the scanResult key; if it is missing
            // or its text is empty, no event fires.
            HmsScan hmsScan = data.getParcelableExtra("scanResult");
            if (hmsScan != null && !TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                Map<String, Object> params = new HashMap<>();
                params.put("result", hmsScan.getOriginalValue());
                mUniSDKInstance.fireGlobalEventCallback("getScanCodeResult", params);
            }
        }
    }
}
