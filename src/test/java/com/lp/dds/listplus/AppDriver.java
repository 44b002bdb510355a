package com.lp.dds.listplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nim.ShadowNIMClient;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;
import uikit.common.util.crypto.Md5Utils;
import uikit.file.browser.LocalFileBrowserActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would under Robolectric: starts screens from their Intents, follows
 * the screens that they start, types, clicks, and lets the network answers from the stand-in
 * reach the main thread. The tests and the README's host (AppHost) share it.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The driver of the test before, whose screens are still up. */
    private static AppDriver previous;

    public AppDriver() {
        // Each test is a new start of the app, as a new process is on a device; but the app's
        // singletons (the event bus, MissionManager, the SDK's observers) outlive a test, and the
        // screens of the test before, still registered there, would answer this test's events
        // with their own data (and toasts). Close them first, as Android does on leaving them.
        if (previous != null) previous.close();
        previous = this;
    }

    private void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isDestroyed()) continue;
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("(a screen of the test before didn't close: " + e + ")");
            }
        }
    }

    /**
     * Starts the backend stand-in on 127.0.0.1 (0: a free port), points the app's setting at it and
     * has the NIM cloud's stand-in answer from its users and teams.
     */
    public static BackendServer startServer(int port) {
        BackendServer server = BackendServer.start(port);
        System.setProperty("listplus.server", server.url());
        ShadowNIMClient.serve(server);
        return server;
    }

    /** Makes an account on the stand-in as the register screen makes it (SMS code, hashed password). */
    public static void account(BackendServer server, String phone, String password) {
        try {
            post(server, "/neteasy/sms/sendCode", new FormBody.Builder().add("mobile", phone).add("typeFlag", "100"));
            post(server, "/tw/userService/regist", new FormBody.Builder().add("userName", phone)
                    .add("password", Md5Utils.md5(password)).add("valiCode", server.lastSmsCode(phone)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts JSON to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    public static JsonObject call(BackendServer server, String phone, String password, String path, String json, String... params) {
        try {
            String token = send(server.url() + "/tw/userService/login", new FormBody.Builder().add("userName", phone)
                    .add("password", Md5Utils.md5(password)).build()).getAsJsonObject("data").get("proxyUserToken").getAsString();
            HttpUrl.Builder url = HttpUrl.parse(server.url() + path).newBuilder().addQueryParameter("proxyUserToken", token);
            for (int i = 0; i < params.length; i += 2) {
                url.addQueryParameter(params[i], params[i + 1]);
            }
            return send(url.build().toString(), RequestBody.create(MediaType.parse("application/json"), json));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject send(String url, RequestBody body) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void post(BackendServer server, String path, FormBody.Builder form) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build())
                .execute().close();
    }

    /**
     * The folder that the local file browser shows: it keeps the first storage root that it read
     * (a static, as a device's never changes), while Robolectric gives each test a new one.
     */
    public static File localFiles() {
        try {
            Field root = LocalFileBrowserActivity.class.getDeclaredField("rootPath");
            root.setAccessible(true);
            File storage = root.get(null) != null ? new File((String) root.get(null)) : Environment.getExternalStorageDirectory();
            storage.mkdirs();
            return storage;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Types the phone and password into the login screen on top and taps 登录; the app goes on to
     * MainActivity, where the teams that the NIM cloud syncs after log in arrive.
     */
    public void logIn(String phone, String password) {
        type("login_phone", phone);
        type("login_password", password);
        click("login_login");
        current();
        settle(1500);
    }

    /** Launches an Activity from its Intent and follows what it starts. */
    public Activity launch(Intent intent) {
        // As on Android, unbinding a service doesn't report it disconnected (the NIM SDK's core
        // process can't be had here, and the SDK unbinds from it).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            settle(300);
            return current();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch(Class<? extends Activity> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen on top, after following every Activity that was started meanwhile. */
    public Activity current() {
        while (true) {
            Intent next = null;
            for (int i = screens.size() - 1; i >= 0 && next == null; i--) {
                next = shadowOf(screens.get(i).get()).getNextStartedActivity();
            }
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) break;
            if (next.getComponent() == null) {
                System.out.println("(outside the app: " + next + ")");
                continue;
            }
            launch(next);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for about this long, so that answers from the stand-in arrive. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (ActivityController<? extends Activity> screen : screens) {
                if (!screen.get().isDestroyed()) scroll(screen.get().getWindow().getDecorView());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a shown view by its id name (R.id.&lt;name&gt;) or, failing that, by the text it shows;
     * of several, the first that is on the screen (not on a page scrolled away).
     */
    public View find(String idOrText) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, idOrText, found);
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) return view;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    public void type(String idOrText, String text) {
        View view = require(idOrText);
        ((EditText) view).setText(text);
        settle(50);
    }

    public void click(String idOrText) {
        View view = require(idOrText);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    public void back() {
        current().onBackPressed();
        settle(300);
    }

    /** What the screen on top shows: its class, then each shown text, or hint where it is empty. */
    public String screen() {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName());
        List<Fragment> fragments = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : null;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) out.append(" [").append(f.getClass().getSimpleName()).append(']');
            }
        }
        out.append('\n');
        describe(activity.getWindow().getDecorView(), activity, out);
        return out.toString();
    }

    private View require(String idOrText) {
        View view = find(idOrText);
        if (view == null) throw new AssertionError("no view '" + idOrText + "' on " + screen());
        return view;
    }

    /** Lets scrolling views (pagers, lists) go on with their scroll, as drawing a frame would. */
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scroll(group.getChildAt(i));
        }
    }

    private static void collect(View view, int id, String text, List<View> found) {
        if (!view.isShown()) return;
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, text, found);
        }
    }

    private static void describe(View view, Activity activity, StringBuilder out) {
        if (!view.isShown() || view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() > 0 ? name(activity, view.getId()) : "";
            CharSequence shown = text.getText();
            if (shown.length() > 0 || text.getHint() != null) {
                out.append("  ").append(view.getClass().getSimpleName());
                if (!name.isEmpty()) out.append(" #").append(name);
                out.append(": ").append(shown.length() > 0 ? shown : "(" + text.getHint() + ")").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), activity, out);
        }
    }

    private static String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
