/*
 * Static helpers shared by the Robolectric tests: run a callable on a worker thread and wait for
 * it, drop the process-wide database instance, and poll the main looper.
 */
package com.elmeto.audiorecorder;

import android.os.Looper;

import com.elmeto.audiorecorder.db.AppDataBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: Room work off the main thread, a fresh database per test (AppDataBase keeps
 * one instance for the process, which outlives Robolectric's application), and waiting for work
 * that ends on the main thread.
 */
public final class TestSupport {

    public static <T> T onDatabaseThread(Callable<T> work) throws Exception {
        // Exceptions from the work arrive wrapped in ExecutionException, and taking longer than 10
        // s gives a TimeoutException.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    public static void resetDatabase() throws Exception {
        // Reflection clears the private static field, closing the old database first, so the next
        // getInstance builds a fresh one.
        Field instance = AppDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDataBase db = (AppDataBase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 100 rounds of 50 ms make up the five seconds; the check comes first, so a condition that
        // is already true returns at once.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
