package com.ly.adpoymer.services;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The full-window layout that WindowUtils adds to the window manager.
 */
public class FloatingWindowView extends RelativeLayout {

    public FloatingWindowView(Context context) {
        super(context);
    }
}
