/*
 * Download listener with empty default hooks; subclasses override only the ones they need.
 */
package org.quatetix.library.okhttpapi;

public class FileDownloadCallback {
    public void onStart() {
    }

    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
