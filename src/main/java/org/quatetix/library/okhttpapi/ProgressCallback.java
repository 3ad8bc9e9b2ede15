/*
 * Single-method callback receiving an item index, a progress value pro and a done flag.
 */
package org.quatetix.library.okhttpapi;

interface ProgressCallback {
    void updateProgress(final int index, final long pro, final boolean done);
}
