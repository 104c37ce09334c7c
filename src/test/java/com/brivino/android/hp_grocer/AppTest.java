package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * What the tests share: the app under Robolectric, against the backend stand-in (stubs/) that the
 * build starts on the port that surefire passes in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void waitForBackend() throws Exception {
        int port = Integer.getInteger("stub.port", 18931);
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail("the backend stand-in does not answer on port " + port);
    }

    @org.junit.Before public void logs() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers arrive there), ten seconds at most. */
    protected static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The screen that the app started last of this class, created and shown. */
    protected static <T extends Activity> T follow(final Class<T> screen) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                    if (screen.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** Waits until the list holds this many rows, and lays it out. */
    protected static void awaitRows(final RecyclerView list, final int rows) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's view at this position of the list. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
