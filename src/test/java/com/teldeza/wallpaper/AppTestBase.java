/*
 * Starts MainActivity through MainApplication before each test, with the stub server running and
 * its request log emptied, and gives tests small helpers: the fragment shown in the content area,
 * a row-count condition for Stub.await, the texts of shown toasts, and a click that also runs the
 * pending main-looper work.
 */
package com.teldeza.wallpaper;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.adpoymer.manager.AdManager;
import com.teldeza.wallpaper.main.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Stub;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity started through MainApplication, with the stub server answering.
 */
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        Stub.start();
        StubServer.REQUESTS.clear();
        AdManager.isNotRequestBanner = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected Fragment shown() {
        // Screens opened from the activity are looked up in android.R.id.content, so this returns
        // whichever one is showing now.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for a null adapter first, so polling before the list has an adapter
                // returns false instead of throwing.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }


    protected static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Reads the text from the android.R.id.message view inside each toast's view, in the
            // order the toasts were shown.
            texts.add(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        }
        return texts;
    }

    protected static void click(View view) {
        view.performClick();
        // Running the main looper until idle performs the work the click posted, so the caller can
        // assert its result right away.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
