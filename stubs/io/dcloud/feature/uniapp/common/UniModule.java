// Stand-in for the uni-app host runtime's native module base (the runtime is not served here): the host
// sets the page instance, and forwards the page's permission and activity results to the module.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
