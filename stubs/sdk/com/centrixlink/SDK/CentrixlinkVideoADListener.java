// Stand-in for the Centrixlink video ad SDK (not available here): the listener that Centrixlink
// reports its one always-playable ad and each play of it (will show, did show, close) to.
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
