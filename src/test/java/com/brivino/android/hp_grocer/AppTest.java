package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * What the tests share: the app under Robolectric, against the backend stand-in (stubs/) that the
 * build starts on the port that surefire passes in, and that the app reaches through the proxy
 * settings.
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

    private static TimeZone zone;
    private static String proxyPort;

    /** No answer of one test reaches the next, and the clock and the server are as they were. */
    @After
    public void letRequestsEnd() {
        awaitNetwork();
        if (zone != null) {
            TimeZone.setDefault(zone);
            zone = null;
        }
        if (proxyPort != null) {
            System.setProperty("http.proxyPort", proxyPort);
            proxyPort = null;
        }
    }

    /** Moves the device to a time zone where it is now mid-afternoon. */
    protected static void afternoon() {
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - utcHour)));
    }

    /** The app's time stamp tells the present moment. */
    protected static void assertNow(String stamp) throws ParseException {
        long shift = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp).getTime() - System.currentTimeMillis();
        assertTrue(stamp, Math.abs(shift) < 10 * 60 * 1000);
    }

    /** The shop's server no longer answers. */
    protected static void serverDown() throws IOException {
        proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Takes the device off the network. */
    protected static void noNetwork() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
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

    /** Runs the main looper until every request that the app sent is answered. */
    protected static void awaitNetwork() {
        try {
            Field field = VolleySingleton.getInstance().getRequestQueue().getClass().getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            final Set<?> current = (Set<?>) field.get(VolleySingleton.getInstance().getRequestQueue());
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (current) {
                        return current.isEmpty();
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the app started last of this class, created and shown. */
    protected static <T extends Activity> T follow(final Class<T> screen) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent : startedIntents()) {
                    if (screen.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** Opens Home as the launcher does, picks this entry of its menu and gives the screen it opens. */
    protected static <T extends Activity> T fromHomeMenu(int menuItem, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        return follow(screen);
    }

    /** Whether the app has started a screen of this class since the last look. */
    protected static boolean started(Class<? extends Activity> screen) {
        return startedScreens().contains(screen.getName());
    }

    /** The classes of the screens that the app has started since the last look. */
    protected static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent intent : startedIntents()) {
            screens.add(intent.getComponent().getClassName());
        }
        return screens;
    }

    /** The intents of the app's own screens that it has started since the last look. */
    protected static List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** Waits until the list holds this many rows. */
    protected static void awaitRows(final RecyclerView list, final int rows) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Waits until the list holds this many rows. */
    protected static void awaitRows(final ListView list, final int rows) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /** The row's view at this position of the list, laid out (Home's timer may scroll it away meanwhile). */
    protected static View row(RecyclerView list, int position) {
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /**
     * Binds the holder of a shown row to the product at missing, whose image the server lacks, and
     * straight back, as a fast scroll does: the late answer for missing must not reach the row.
     */
    protected static void assertRecycledRowKeepsItsImage(RecyclerView list, int shown, int missing, int imageId) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, shown));
        list.getAdapter().bindViewHolder(holder, missing);
        list.getAdapter().bindViewHolder(holder, shown);
        awaitNetwork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView image = holder.itemView.findViewById(imageId);
        assertNotEquals(R.mipmap.image_not_found, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Taps the row at this position of the list. */
    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title of this entry of the screen's options menu, as the action bar holds it. */
    protected static String menuTitle(Activity screen, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(itemId).getTitle().toString();
    }

    /** A new user on the backend, named first name and "Tester", with the password "secret1". */
    protected static UserInfo_Pojos newUser(String firstName, String email) throws IOException {
        call("POST", WebServiceUrl.addNewUser(), "{\"first_name\":\"" + firstName + "\",\"last_name\":\"Tester\",\"email\":\"" + email
                + "\",\"mobile\":\"9000000001\",\"password\":\"secret1\",\"created_at\":\"2026-12-01 10:00:00\",\"updated_at\":\"2026-12-01 10:00:00\"}");
        return user(email);
    }

    /** A new user on the backend (see newUser), signed in on this device; gives its id. */
    protected static int signedInUser(String firstName, String email) throws IOException {
        UserInfo_Pojos user = newUser(firstName, email);
        new SessionManager(app()).createLoginSession(user.getuId(), email, "secret1", firstName, 9000000001L, "", "Tester", "");
        return user.getuId();
    }

    /** Fills in the sign-in screen and presses Sign In. */
    protected static void signIn(SignInActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.editText_EmailId_SignIn)).setText(email);
        ((EditText) screen.findViewById(R.id.editText_Password_SignIn)).setText(password);
        screen.findViewById(R.id.button_SignIn).performClick();
    }

    /** The user's record on the backend, as the app parses it. */
    protected static UserInfo_Pojos user(String email) throws IOException {
        try {
            return JsonParser.parseUserData(new JSONObject(call("GET", WebServiceUrl.getUser(email), null)), app());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Calls the backend directly, as the app's requests do. */
    protected static String call(String method, String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
