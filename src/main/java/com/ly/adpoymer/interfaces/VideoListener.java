package com.ly.adpoymer.interfaces;

import java.util.Map;

public interface VideoListener {
    void onAdFailed(String s);

    void centrixLinkAdPlayability(boolean isADPlayable);

    void centrixLinkVideoADWillShow(Map param);

    void centrixLinkVideoADDidShow(Map param);

    void centrixLinkVideoADClose(Map param);

    void centrixLinkVideoADShowFail(Map param);

    void centrixLinkVideoADAction(Map param);
}
