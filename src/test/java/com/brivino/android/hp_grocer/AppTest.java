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

    /** Waits until the list shows this many rows, laid out. */
    protected static void awaitRows(final RecyclerView list, final int rows) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(list);
                return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
        assertTrue(list.getAdapter().getItemCount() == rows);
    }

    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
