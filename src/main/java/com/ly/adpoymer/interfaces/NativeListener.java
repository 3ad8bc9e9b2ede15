package com.ly.adpoymer.interfaces;

import com.ly.adpoymer.model.NativeInfo;

import java.util.List;

public interface NativeListener {
    void onAdReceived(List<NativeInfo> list);

    void onAdFailed(String s);
}
