// Stand-in for the uni-app host runtime's page instance (the runtime is not served here): it holds the
// page's context and hands a module's global events to the listeners that the page registered.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> listeners = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addEventListener(String event, UniJSCallback listener) {
        listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
    }

    public void fireGlobalEventCallback(String event, Map<String, Object> params) {
        for (UniJSCallback listener : listeners.getOrDefault(event, new ArrayList<>())) {
            listener.invoke(params);
        }
    }
}
