/*
 * Rebuilds a marker's view from a fastjson config each time setView is called: the old children
 * are removed, then a single TextView is added.
 */
package com.velrotor.amap.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/**
 * A marker's custom view: a text, with its colour and size (sp) when the config gives them.
 */
public class GaodeCustomView extends FrameLayout {

    public GaodeCustomView(Context context) {
        super(context);
    }

    public void setView(JSONObject cfg) {
        removeAllViews();
        // A null config leaves the view empty rather than keeping the earlier text.
        if (cfg == null) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(cfg.getString("text"));
        if (cfg.containsKey("textColor")) {
            // Color.parseColor throws IllegalArgumentException on a string it can't parse.
            textView.setTextColor(Color.parseColor(cfg.getString("textColor")));
        }
        if (cfg.containsKey("textSize")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, cfg.getFloatValue("textSize"));
        }
        addView(textView);
    }
}
