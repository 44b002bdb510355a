package com.lp.dds.listplus;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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
 * reach the main thread. It does the host's part as Android does: a finished screen hands its
 * result to the one that started it, extras cross as a parcel, toasts are printed, and the dialog
 * or pop-up window on top is shown and reached first; the phone's storage, address book and the
 * other apps that a screen asks (picker, camera) are here too. The tests and the README's host
 * (AppHost) share it.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The screens that finished and have handed on their result. */
    private final Set<Activity> closed = new HashSet<>();
    /** The finished screens that are stopped, and when the last stopped: destroyed when the main thread is next idle. */
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private long lastStop;
    /** The screen that started each of the screens, at the same place. */
    private final List<Activity> callers = new ArrayList<>();
    /** The screens that a screen started over them has paused; each resumes when it is on top again. */
    private final Set<Activity> paused = new HashSet<>();
    /** The last request to another app (picker, camera, share sheet) and the screen that made it. */
    private Intent outside;
    private Activity outsideCaller;
    private int toasts;
    private final List<File> made = new ArrayList<>();
    private boolean addressBook;
    /** The instrumentation that copies extras as a parcel (a new one comes with each test). */
    private static Instrumentation parceling;

    /** The driver of the test before, whose screens are still up. */
    private static AppDriver previous;

    public AppDriver() {
        // Each test is a new start of the app, as a new process is on a device; but the app's
        // singletons (the event bus, MissionManager, the SDK's observers) outlive a test, and the
        // screens of the test before, still registered there, would answer this test's events
        // with their own data (and toasts). Close them first, as Android does on leaving them.
        if (previous != null) previous.close();
        previous = this;
        PhoneContacts.PEOPLE.clear();
    }

    private void close() {
        // The storage root stays from test to test: what the test before put there goes.
        for (File file : made) file.delete();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isDestroyed()) continue;
            try {
                (closed.contains(screens.get(i).get()) ? screens.get(i) : screens.get(i).pause().stop()).destroy();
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

    /** What a screen last asked of another app (a picker, the camera, the share sheet), or null. */
    public Intent outside() {
        return outside;
    }

    /**
     * Puts a file into the phone's storage where the app's file browsers look: a small picture
     * for a name ending in .png or .jpg, else the text.
     */
    public File putFile(String name, String text) {
        if (!name.matches(".*\\.(png|jpe?g)")) return putFile(name, text.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), name.endsWith("png") ? "png" : "jpg", picture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return putFile(name, picture.toByteArray());
    }

    public File putFile(String name, byte[] bytes) {
        File file = new File(localFiles(), name);
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        made.add(file);
        return file;
    }

    /** Adds an entry to the phone's address book. */
    public void addContact(String name, String phone) {
        if (!addressBook) {
            Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
            addressBook = true;
        }
        PhoneContacts.PEOPLE.add(new String[]{name, phone});
    }

    /**
     * Answers the last request to another app with this file: the camera writes it where it was
     * asked to, a picker hands back its address.
     */
    public void answer(File file) {
        if (outside == null) throw new AssertionError("no screen asked another app");
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent().setData(Uri.fromFile(file));
        try {
            if (output != null) {
                Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                data = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent asked = outside;
        outside = null;
        shadowOf(outsideCaller).receiveResult(asked, Activity.RESULT_OK, data);
        settle(300);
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
        // A service that the app binds is made and its binder handed over, as Android does
        // (Robolectric, unasked, hands over none).
        System.setProperty("robolectric.bindRealServices", "true");
        // The public folders (Download, ...) lie in the phone's storage, where FileProvider's
        // external-path finds them; Robolectric puts them elsewhere.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        if (parceling != instrumentation) {
            parceling = instrumentation;
            // Android hands an Intent to the system as a parcel when an Activity is started, so the
            // started screen gets a copy of the extras as they were then; Robolectric keeps the
            // caller's objects.
            instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
                @Override
                public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                    if (intent.getExtras() != null) {
                        Parcel parcel = Parcel.obtain();
                        parcel.writeBundle(intent.getExtras());
                        parcel.setDataPosition(0);
                        intent.replaceExtras(parcel.readBundle(AppDriver.class.getClassLoader()));
                        parcel.recycle();
                    }
                    return null;
                }
            });
        }
        return launch(intent, null);
    }

    private Activity launch(Intent intent, Activity caller) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity below = top();
            if (below != null && paused.add(below)) controller(below).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
            firstFrame(controller.get());
            controller.visible().topActivityResumed(true);
            screens.add(controller);
            callers.add(caller);
            settle(300);
            return current();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As a phone does, shows a resumed screen (its window added) and lays it out and draws it
     * (its pager's pages made) before the main thread handles anything else: an answer that the
     * in-process stand-in sent meanwhile comes after the first frame, as a network answer does.
     */
    private static void firstFrame(Activity activity) {
        if (activity.isFinishing()) return;
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(Activity.class, activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
        // Its ViewRootImpl is known to the decor view only after the first traversal.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<Object> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        int at = windows.indexOf(activity.getWindow().getDecorView());
        if (at >= 0) ReflectionHelpers.callInstanceMethod(roots.get(at), "doTraversal");
    }

    public Activity launch(Class<? extends Activity> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The screen on top, after following every Activity that was started meanwhile and handing
     * the result of each that finished to the screen that started it for one.
     */
    public Activity current() {
        follow();
        Activity top = top();
        return top != null || screens.isEmpty() ? top : screens.get(screens.size() - 1).get();
    }

    private void follow() {
        boolean moved = true;
        while (moved) {
            moved = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                moved = true;
                if (next.getComponent() == null) {
                    System.out.println("(outside the app: " + next + ")");
                    outside = next;
                    outsideCaller = top();
                } else if (!toRunning(next)) {
                    launch(next, top());
                }
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity done = screens.get(i).get();
                if (!done.isFinishing() || done.isDestroyed() || !closed.add(done)) continue;
                moved = true;
                Activity caller = callers.get(i);
                try {
                    screens.get(i).pause();
                    if (caller != null && !caller.isDestroyed() && requestCode(done.getIntent()) >= 0) {
                        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    screens.get(i).stop();
                    stopped.add(screens.get(i));
                    lastStop = System.currentTimeMillis();
                } catch (RuntimeException e) {
                    System.out.println("(a finished screen didn't close: " + e + ")");
                }
            }
            Activity top = top();
            if (top != null && paused.remove(top)) {
                controller(top).resume();
                moved = true;
            }
        }
    }

    /**
     * As Android does with the Intent's flags: CLEAR_TOP finishes the screens above a running
     * screen of the Intent's class, SINGLE_TOP hands the Intent to that screen (CLEAR_TOP alone
     * finishes it too, for a new one) or, alone, to the screen on top of that class. Returns
     * whether the Intent went to a running screen.
     */
    private boolean toRunning(Intent next) {
        boolean clearTop = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Activity running = null;
        for (int i = screens.size() - 1; i >= 0 && running == null; i--) {
            Activity activity = screens.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) continue;
            if (activity.getClass().getName().equals(next.getComponent().getClassName())) running = activity;
            else if (!clearTop) return false; // SINGLE_TOP alone: the screen on top only
        }
        if (running == null || !clearTop && !singleTop) return false;
        if (clearTop) {
            for (int i = screens.indexOf(controller(running)) + 1; i < screens.size(); i++) {
                if (!screens.get(i).get().isFinishing()) screens.get(i).get().finish();
            }
            if (!singleTop) {
                running.finish();
                return false;
            }
        }
        if (paused.add(running)) controller(running).pause();
        controller(running).newIntent(next);
        return true;
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) return screen;
        }
        throw new IllegalStateException("not a screen of this driver: " + activity);
    }

    private Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }

    /** The request code that the Intent was started with (-1: not for a result). */
    private static int requestCode(Intent intent) {
        try {
            Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.<Integer>getField(started, "requestCode");
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The dialog, action sheet or pop-up window over the screen on top (its window's root view),
     * or null: the last shown window of the screen on top, where it is not the screen's own.
     */
    public View overlay() {
        Activity top = current();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (root.isShown() && owner(root) == top) return root == top.getWindow().getDecorView() ? null : root;
        }
        return null;
    }

    private static Activity owner(View root) {
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Dialog dialog(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) return dialog;
        }
        return null;
    }

    /**
     * Runs the main looper for about this long, so that answers from the stand-in arrive, and
     * follows the screens that start and finish meanwhile.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            printToasts();
            follow();
            for (ActivityController<? extends Activity> screen : screens) {
                if (!screen.get().isDestroyed()) scroll(screen.get().getWindow().getDecorView());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < Math.max(end, lastStop + 300));
        shadowOf(Looper.getMainLooper()).idle();
        printToasts();
        // As Android does once the main thread is idle, the screens that finished are destroyed
        // (their fragments leave the event bus), after the answers that they asked for came.
        List<ActivityController<? extends Activity>> done = new ArrayList<>(stopped);
        stopped.clear();
        for (ActivityController<? extends Activity> screen : done) {
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                System.out.println("(a finished screen didn't close: " + e + ")");
            }
        }
    }

    /** Prints each toast that has shown since the last. */
    private void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            System.out.println("toast: " + text);
        }
    }

    /**
     * Finds a shown view by its id name (R.id.&lt;name&gt;) or, failing that, by the text it shows
     * (digits alone are a text); of several, the first that is on the screen (not on a page
     * scrolled away), or the one that the name picks: &lt;name&gt;#&lt;n&gt; the n-th (from 1, top
     * down), &lt;id&gt;@&lt;text&gt; the one in the row that shows the text. The dialog or pop-up
     * window on top comes first. A row that isn't there is sought as a person does: by scrolling
     * the lists, down and then up.
     */
    public View find(String idOrText) {
        View view = look(idOrText);
        for (View list : view == null ? scrollables() : new ArrayList<View>()) {
            for (int direction = 1; direction >= -1 && view == null; direction -= 2) {
                for (int i = 0; i < 50 && view == null && swipe(list, direction); i++) view = look(idOrText);
            }
        }
        return view;
    }

    private View look(String idOrText) {
        Matcher place = Pattern.compile("(.+)#(\\d+)").matcher(idOrText);
        Matcher row = Pattern.compile("(.+?)@(.+)").matcher(idOrText);
        List<View> found = matches(idOrText);
        if (found.isEmpty() && place.matches()) {
            found = matches(place.group(1));
            int n = Integer.parseInt(place.group(2));
            return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
        }
        if (found.isEmpty() && row.matches() && id(row.group(1)) != 0) {
            for (View view : matches(row.group(2))) {
                for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    List<View> inRow = new ArrayList<>();
                    collect(view, id(row.group(1)), row.group(1), inRow);
                    if (!inRow.isEmpty()) return inRow.get(0);
                }
            }
        }
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) return view;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views with this id name or text: in the dialog or pop-up window on top if it has any, else on the screen. */
    private List<View> matches(String idOrText) {
        Activity activity = current();
        View overlay = overlay();
        List<View> found = new ArrayList<>();
        for (View root : overlay != null ? new View[]{overlay, activity.getWindow().getDecorView()} : new View[]{activity.getWindow().getDecorView()}) {
            collect(root, id(idOrText), idOrText, found);
            if (!found.isEmpty()) break;
        }
        return found;
    }

    private int id(String name) {
        if (name.matches("\\d+")) return 0; // getIdentifier takes digits for an id number
        Activity activity = current();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    /** Types the text into the field in place of what it held, leaving the cursor after it, as the keyboard does. */
    public void type(String idOrText, String text) {
        EditText field = field(idOrText);
        field.requestFocus(); // the finger's tap on it
        field.setText(text);
        field.setSelection(field.length());
        settle(50);
    }

    /** Types on at the field's cursor, keeping what it holds. */
    public void append(String idOrText, String text) {
        EditText field = field(idOrText);
        field.getText().replace(Math.max(0, field.getSelectionStart()), Math.max(0, field.getSelectionEnd()), text);
        settle(50);
    }

    /** The keyboard's action key (search, send, done) in a text field. */
    public void enter(String idOrText) {
        EditText field = field(idOrText);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle(500);
    }

    /** The text field that a person types into at this view: it, the first inside it, or the first in its row (a label's). */
    private EditText field(String idOrText) {
        for (View view = require(idOrText); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (editText(view) != null) return editText(view);
        }
        throw new AssertionError("no text field at '" + idOrText + "' on " + screen());
    }

    /** The view if it is a text field, else the first one inside it, or null. */
    private static EditText editText(View view) {
        if (!(view instanceof ViewGroup)) return view instanceof EditText ? (EditText) view : null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = editText(((ViewGroup) view).getChildAt(i));
            if (field != null) return field;
        }
        return null;
    }

    /** The person allows what a screen asked the system's permission dialog for. */
    public void allow() {
        if (outside != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(outside.getAction())) {
            String[] names = outside.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            Intent asked = outside;
            outside = null;
            shadowOf(outsideCaller).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        } else {
            ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
            if (asked == null) throw new AssertionError("no screen asked for a permission");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        settle(300);
    }

    /** Taps a view (a row of a list: its item). */
    public void click(String idOrText) {
        View view = tapped(require(idOrText), false);
        if (view.getParent() instanceof AbsListView && !view.isClickable()) {
            AbsListView list = (AbsListView) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
        } else {
            view.performClick();
        }
        settle(500);
    }

    /** Long-presses a view (a row of a list: its item). */
    public void longClick(String idOrText) {
        View view = tapped(require(idOrText), true);
        if (view.getParent() instanceof AbsListView && !view.isLongClickable()) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
        settle(500);
    }

    /** The view that takes a tap on this one: it or the first parent that takes taps, or the row of a list. */
    private static View tapped(View view, boolean longPress) {
        while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View
                && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The back key: it closes the dialog or (focusable) pop-up window on top, else goes to the screen. */
    public void back() {
        View overlay = overlay();
        Dialog dialog = overlay == null ? null : dialog(overlay);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (overlay != null && popup != null && popup.isShowing() && popup.isFocusable()) {
            popup.dismiss();
        } else {
            current().onBackPressed();
        }
        settle(300);
    }

    /**
     * What the screen on top shows: its class, then each shown text, or hint where it is empty (each
     * text field), and each view without text that can be clicked or shows a picture; then the
     * same of the dialog or pop-up window on top.
     */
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
        View overlay = overlay();
        if (overlay != null) {
            Dialog dialog = dialog(overlay);
            out.append("-- ").append(dialog != null ? dialog.getClass().getName() : "PopupWindow").append(" on top\n");
            describe(overlay, activity, out);
        }
        return out.toString();
    }

    private View require(String idOrText) {
        View view = find(idOrText);
        if (view == null) throw new AssertionError("no view '" + idOrText + "' on " + screen());
        return view;
    }

    /**
     * Swipes the list or page that holds this view (null: the largest on screen) about a screen's
     * part down (direction 1) or up (-1), as a person does.
     */
    public void scroll(String idOrText, int direction) {
        View list = null;
        for (View view = idOrText == null ? null : require(idOrText); view != null && list == null;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.canScrollVertically(1) || view.canScrollVertically(-1)) list = view;
        }
        if (idOrText == null) list = largest();
        if (list == null || !swipe(list, direction)) System.out.println("(nothing scrolls " + (direction > 0 ? "down)" : "up)"));
        settle(300);
    }

    /** What the screen shows, its largest list or page read from the top down to the end, as a person scrolls it. */
    public String read() {
        View list = largest();
        for (int i = 0; list != null && i < 50 && swipe(list, -1); i++) settle(300);
        String shown = screen();
        for (int i = 0; list != null && i < 10 && swipe(list, 1); i++) {
            settle(300);
            shown += screen();
        }
        return shown;
    }

    /** The largest list or page that scrolls, or null. */
    private View largest() {
        View list = null;
        for (View view : scrollables()) {
            if (list == null || view.getWidth() * view.getHeight() > list.getWidth() * list.getHeight()) list = view;
        }
        return list;
    }

    /** The lists and pages that scroll, in the dialog or pop-up window on top if it has any, else on the screen. */
    private List<View> scrollables() {
        View overlay = overlay();
        List<View> found = new ArrayList<>();
        if (overlay != null) scrollables(overlay, found);
        if (found.isEmpty()) scrollables(current().getWindow().getDecorView(), found);
        return found;
    }

    private static void scrollables(View view, List<View> found) {
        if (!view.isShown() || !(view instanceof ViewGroup)) return;
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) found.add(view);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollables(((ViewGroup) view).getChildAt(i), found);
    }

    /** Scrolls the view by three quarters of its height that way, if it can go further; the rows that come in are laid out. */
    private static boolean swipe(View view, int direction) {
        if (!view.canScrollVertically(direction)) return false;
        int by = direction * Math.max(1, view.getHeight() * 3 / 4);
        if (view instanceof AbsListView) ((AbsListView) view).scrollListBy(by); else view.scrollBy(0, by);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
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
            if (shown.length() > 0 || text.getHint() != null || view instanceof EditText || view instanceof CompoundButton) {
                out.append("  ").append(view.getClass().getSimpleName());
                if (!name.isEmpty()) out.append(" #").append(name);
                out.append(": ").append(shown.length() > 0 ? shown : view instanceof CompoundButton ? "" : "(" + (text.getHint() != null ? text.getHint() : "") + ")");
                if (view instanceof CompoundButton) out.append(shown.length() > 0 ? " " : "").append(((CompoundButton) view).isChecked() ? "[on]" : "[off]");
                out.append('\n');
            }
        } else if (view.getId() > 0 && !name(activity, view.getId()).isEmpty() && (view.isClickable() || picture(view) != null)) {
            out.append("  ").append(view.getClass().getSimpleName()).append(" #").append(name(activity, view.getId()));
            out.append(picture(view) != null ? ": (picture " + picture(view) + ")" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), activity, out);
        }
        if (view instanceof ViewGroup && view.canScrollVertically(1)) out.append("  (more below: scroll)\n");
    }

    /** The size of the picture that an image view shows, or null. */
    private static String picture(View view) {
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        return picture == null || picture.getIntrinsicWidth() <= 0 ? null : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
    }

    private static String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The phone's address book, as the Android contacts provider answers it. */
    public static class PhoneContacts extends ContentProvider {
        static final List<String[]> PEOPLE = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                for (int i = 0; i < PEOPLE.size(); i++) people.addRow(new Object[]{i, PEOPLE.get(i)[0], "1"});
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{"data1", "data2"});
            int person = Integer.parseInt(selection.replaceAll("\\D", ""));
            phones.addRow(new Object[]{PEOPLE.get(person)[1], ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            return phones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
