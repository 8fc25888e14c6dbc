package com.melbevel.spanish;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;


import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.QuestionServer;

/**
 * Runs the server stand-in of stubs/ on the address the app is set to, for one test.
 */
public class ServerRule extends ExternalResource {
    private QuestionServer mServer;

    @Override
    protected void before() throws Throwable {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        mServer = new QuestionServer(new File("stubs/server/data.json"));
        mServer.start(Uri.parse("http://" + application.getString(R.string.server_address)).getPort());
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        mServer.stop();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }
}
