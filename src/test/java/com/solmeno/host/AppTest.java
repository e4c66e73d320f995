package com.solmeno.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.User;
import com.solmeno.cache.Cacher;
import com.solmeno.collector.DataCollector;
import com.solmeno.language.NowLanguage;
import com.solmeno.sharedpreferences.PreferencesController;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.Utils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Host set-up shared by the tests and the start: the stand-in server, a connected network and a device id,
 * as on a phone, and waiting for the app's background threads while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "host0001");
        new java.io.File("/data/data/com.solmeno").mkdirs();
        // Statics outlive a test, and its screens are never paused: each test starts in English, as installed,
        // with no ad banner rotating (Main's onPause would have stopped it).
        Utils.setSaveLocale(context, "en_US");
        Main.C_rotationImage.stopRotation();
    }

    /**
     * Ends the test's app process: the next test starts, as a new process would, with no user, language,
     * loading dialog, lookups or stores left in the app's singletons, and the usage collector's timer (a non-daemon
     * java.util.Timer that its first getInstance starts, ticking every 15 s for good) stops.
     */
    @After
    public void endAppProcess() throws Exception {
        Object collector = field(DataCollector.class, "tracker").get(null);
        if (collector != null) ((TimerTask) field(DataCollector.class, "timerTask").get(collector)).cancel();
        for (Field f : new Field[] {field(DataCollector.class, "tracker"), field(User.class, "me"),
                field(Cacher.class, "instance"), field(NowLanguage.class, "me"), field(C_progressDialog.class, "alert")}) f.set(null, null);
        ((Map<?, ?>) field(PreferencesController.class, "me").get(null)).clear();
        User.status = AccountStatus.notLogged;
        User.SourcingUser = null;
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after 15 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idleFor(50);
        }
    }

    /** Runs the main looper for about the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in server received under a method name or page path: the parameters of each call. */
    @SuppressWarnings("unchecked")
    public static List<List<String>> received(String name) {
        try {
            URL url = new URL("http://app-server.example/standin/received?name=" + URLEncoder.encode(name, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONArray calls = (JSONArray) new JSONParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<List<String>> out = new ArrayList<>();
                for (Object call : calls) out.add(new ArrayList<>((List<String>) call));
                return out;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
