// Stand-in for the host runtime's WeChat sign-in return activity (the runtime and WeChat's SDK are not
// served here, and a sign-in service is not rebuilt): WeChat's return starts it, and it finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
