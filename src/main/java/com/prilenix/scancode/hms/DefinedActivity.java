/*
 * Puts the scan kit's RemoteView in as the whole screen and passes onCreate through onDestroy on
 * to it, each one after the activity's own step, so the camera view keeps pace with the activity.
 */
package com.prilenix.scancode.hms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.RemoteView;

/**
 * 自定义扫码界面: the scan kit's view full screen; the first code read with text goes back to the
 * caller as the extra scanResult.
 */
public class DefinedActivity extends Activity {
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteView = new RemoteView.Builder().setContext(this).build();
        remoteView.setOnResultCallback(result -> {
            // Only the first entry is checked. An empty array, or a first code whose original
            // value is null or empty, leaves the screen open and scanning, so a blank read never
            // ends the scan.
            if (result.length > 0 && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                Intent intent = new Intent();
                intent.putExtra("scanResult", result[0]);
                // RESULT_OK is set only here. A back press keeps Activity's default
                // RESULT_CANCELED, so the caller can tell a read code from a cancelled scan.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        remoteView.onCreate(savedInstanceState);
        setContentView(remoteView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
