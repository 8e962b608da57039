// Stand-in for the uni-app host runtime's JS callback (the runtime is not served here): the host hands
// one in with a call, and invoke passes the data back to the page's JS function.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
