// Stand-in for the scan kit's scanning view and for the camera behind it (the kit and a camera are not
// to be had here): while the view is resumed, a code presented to the camera is reported through the
// result callback, as the kit reports what it reads.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback callback;
    private boolean scanning;

    private RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** The camera: a code with this text comes before it. */
    public void presentCode(String text) {
        if (scanning && callback != null) {
            callback.onResult(new HmsScan[]{new HmsScan(text)});
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }
}
