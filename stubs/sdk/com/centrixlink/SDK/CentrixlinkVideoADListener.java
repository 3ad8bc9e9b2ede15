// Stand-in for the Centrixlink video ad SDK (not available here): it reaches no ad network, so it
// reports the ad not playable on the main thread, and playAD does nothing.
package com.centrixlink.SDK;

import java.util.Map;

public interface CentrixlinkVideoADListener {
    void centrixLinkAdPlayability(boolean isADPlayable);

    void centrixLinkVideoADWillShow(Map param);

    void centrixLinkVideoADDidShow(Map param);

    void centrixLinkVideoADClose(Map param);

    void centrixLinkVideoADShowFail(Map param);

    void centrixLinkVideoADAction(Map param);
}
