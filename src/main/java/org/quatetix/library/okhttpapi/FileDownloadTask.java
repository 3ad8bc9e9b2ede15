/*
 * Downloads one URL to a file on a background thread and reports through a FileDownloadCallback.
 * doInBackground posts onStart and percentage updates through MAIN_HANDLER while it streams the
 * body to disk. Its Boolean result then picks onDone or onFailure in onPostExecute. Any exception,
 * or a status outside 200 to 299, ends in false.
 */
package org.quatetix.library.okhttpapi;

import org.quatetix.library.async.PlusAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the body at url to target, telling the callback on the main thread: onStart, onProgress
 * in percent with bytes per second, then onDone or onFailure.
 */
class FileDownloadTask extends PlusAsyncTask<Void, Boolean> {
    private final String url;
    private final File target;
    private final FileDownloadCallback callback;

    FileDownloadTask(String url, File target, FileDownloadCallback callback) {
        this.url = url;
        this.target = target;
        // A null callback becomes a plain FileDownloadCallback, so the later calls need no null
        // check.
        this.callback = callback != null ? callback : new FileDownloadCallback();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpFinal.getInstance().getOkHttpClientBuilder().build().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the length is unknown; then progress stays 0 and is posted
            // only once, for the first chunk.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            long start = System.currentTimeMillis();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // This is an integer percent: 8192 of 20000 bytes gives 819200 / 20000 = 40.
                    // Posting only when the value changes keeps it to one post per percent value.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // Bytes per second since the start; Math.max keeps the divisor at least 1
                        // ms. For example, 8192 bytes after 4 ms gives 2048000.
                        final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, speed);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean done, String taskid) {
        if (done) {
            callback.onDone();
        } else {
            callback.onFailure();
        }
    }
}
