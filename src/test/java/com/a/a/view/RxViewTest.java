/*
 * Robolectric tests of RxView.clicks on a plain View. A click reaches the subscriber and disposing
 * detaches the click listener. Subscribing from a background thread delivers an
 * IllegalStateException to onError and attaches no listener.
 */
package com.a.a.view;

import android.view.View;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RxViewTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void clickReachesSubscriberAndDisposeRemovesListener() {
        // A one-slot array, because lambdas capture only effectively final locals.
        int[] clicks = {0};
        Disposable subscription = RxView.clicks(view).subscribe(v -> clicks[0]++);
        view.performClick();
        assertEquals(1, clicks[0]);

        subscription.dispose();
        assertFalse(view.hasOnClickListeners());
        view.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void subscribingOffTheMainThreadEndsInError() throws Exception {
        Throwable[] error = {null};
        // get waits up to 5 s for the subscribe call to return on the worker thread.
        Executors.newSingleThreadExecutor().submit(() -> RxView.clicks(view).subscribe(v -> { }, e -> error[0] = e))
                .get(5, TimeUnit.SECONDS);
        assertTrue(error[0] instanceof IllegalStateException);
        assertFalse(view.hasOnClickListeners());
    }
}
