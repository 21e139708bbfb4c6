package com.elmeto.audiorecorder;

import com.elmeto.audiorecorder.db.AppDataBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * What the recording tests share: Room work off the main thread, and a fresh database per test
 * (AppDataBase keeps one instance for the process, which outlives Robolectric's application).
 */
public final class TestSupport {

    public static <T> T onDatabaseThread(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    public static void resetDatabase() throws Exception {
        Field instance = AppDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDataBase db = (AppDataBase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
