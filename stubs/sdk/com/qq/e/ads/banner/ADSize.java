// Stand-in for the GDT ad SDK (not available here): it reaches no ad network, so every load
// answers "no ad" (error code 501) through its listener on the main thread.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
