/*
 * A small background task: execute hands doInBackground to a shared cached thread pool, and the
 * result is posted back through a main-looper Handler with an id naming this instance.
 */
package org.quatetix.library.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a pool thread, then onPostExecute with its result on the main thread.
 */
public abstract class PlusAsyncTask<Params, Result> {
    /**
     * A cached pool reuses idle threads and makes new ones as needed, so tasks do not queue behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Class name, "@", then the identity hash in decimal; identity hashes can repeat, so two
     * instances may share an id.
     */
    private final String taskid = getClass().getName() + "@" + System.identityHashCode(this);

    public abstract Result doInBackground(Params... params);

    public abstract void onPostExecute(Result result, String taskid);

    @SafeVarargs
    public final void execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the pool thread's run ends there and onPostExecute is
                // not called.
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result, taskid);
                    }
                });
            }
        });
    }
}
