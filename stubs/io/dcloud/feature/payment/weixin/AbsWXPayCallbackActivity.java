// Stand-in for the host runtime's WeChat payment return activity (the runtime and WeChat's SDK are not
// served here, and a billing service is not rebuilt): it answers that nothing was paid, and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
