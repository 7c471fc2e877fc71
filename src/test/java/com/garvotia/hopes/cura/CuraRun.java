package com.garvotia.hopes.cura;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.SplashActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a person would under Robolectric: the stand-in back end, the server setting the Server Config
 * screen writes, the launcher, the login dialog and the menus. Shared by the start command and the tests.
 */
public final class CuraRun {

    public static boolean verbose = true;

    private static ActivityController<HomeActivity> homeController;
    private static StandInServer server;

    private CuraRun() {
    }

    /** A JUnit rule: before each test the device is not activated and the stand-in runs with the app pointed at it; after it, it stops. */
    public static class StandIn extends org.junit.rules.ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
            // each test has its own folders: the file provider's roots that an earlier test of the class kept (a static cache) go
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            server = startServerAndPointAppAtIt();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the stand-in back end on 127.0.0.1 and points the app's server setting at it, as Server Config does. */
    public static StandInServer startServerAndPointAppAtIt() throws Exception {
        return startServerAndPointAppAtIt(java.nio.file.Paths.get(System.getProperty(StandInServer.SEED_PROPERTY, StandInServer.DEFAULT_SEED)));
    }

    private static StandInServer startServerAndPointAppAtIt(java.nio.file.Path seedFile) throws Exception {
        // On a device FirebaseInitProvider does this at process start; Robolectric starts no providers.
        if (com.google.firebase.FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        // The system hands a bound service's binder to whoever binds it; Robolectric needs to be given it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.garvotia.cura.services.foreground.LocationUpdatesService.class),
                Robolectric.setupService(com.garvotia.cura.services.foreground.LocationUpdatesService.class)
                        .onBind(new Intent(app, com.garvotia.cura.services.foreground.LocationUpdatesService.class)));
        server = StandInServer.start(seedFile);
        ServerConfigEntity entity = new ServerConfigEntity();
        entity.setServerName("Stand-in");
        entity.setServerURL(server.baseUrl());
        entity.setIsDefaultServer(1);
        new ServerManagerSQLiteHelper(RuntimeEnvironment.getApplication()).insertServer(entity);
        say("server setting: " + server.baseUrl());
        // the realtime database's URL setting, pointed at the same stand-in (stubs/com/google/firebase/database)
        System.setProperty("firebase_database_url", server.baseUrl());
        return server;
    }

    /** The licence check stays in force: only a test's own first step marks the device activated. */
    public static void markDeviceActivated() {
        SDMDeviceRegistration.DeviceRegistrationStatus status = new SDMDeviceRegistration.DeviceRegistrationStatus();
        status.DeviceActivationStatus = DataHelperDeviceRegistration.DEVICEACTIVATIONSTATUS_ACTIVATED;
        DataHelperDeviceRegistration.setDeviceActivationStatus(status, true);
    }

    /** Launches SplashActivity from the manifest, grants what it asks and follows it to HomeActivity. */
    public static HomeActivity launchToHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        describe(splash.get(), "Splash");
        allowAskedPermissions(splash.get());
        Intent next = waitForStartedActivity(splash.get(), HomeActivity.class);
        homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = homeController.get();
        idle();
        describe(home, "Home");
        return home;
    }

    /** Answers the screen's last permission request (none: an empty one) as a person allowing all it asks does. */
    public static void allowAskedPermissions(Activity screen) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        String[] permissions = asked == null ? new String[0] : asked.requestedPermissions;
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        for (String permission : permissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        screen.onRequestPermissionsResult(asked == null ? 0 : asked.requestCode, permissions, granted);
    }

    /** Sends the home screen to the background and brings it back, as a person switching apps does. */
    public static void restart(HomeActivity home) {
        homeController.pause().stop();
        idle();
        homeController.restart().resume();
        idle();
    }

    /** Opens the options menu item with this title, as a tap on it. */
    public static void tapOptionsMenu(Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) {
            activity.openOptionsMenu();
            idle();
            menu = shadowOf(activity).getOptionsMenu();
        }
        MenuItem item = findItem(menu, title);
        if (item == null) {
            throw new AssertionError("no menu item '" + title + "' in " + menuTitles(menu));
        }
        say("tap menu: " + title);
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Types the name and password into the login dialog and taps its login button. */
    public static void logIn(FragmentActivity activity, String userName, String password) {
        tapOptionsMenu(activity, "Login");
        DialogFragment login = waitForDialogFragment(activity);
        View view = login.getDialog() != null ? login.getDialog().getWindow().getDecorView() : login.getView();
        describe(view, "Login dialog");
        ((TextView) view.findViewById(R.id.edtUserName)).setText(userName);
        ((TextView) view.findViewById(R.id.edtPassword)).setText(password);
        say("typed user name '" + userName + "' and a password; tap Login");
        view.findViewById(R.id.btnlogin).performClick();
        idle();
    }

    public static DialogFragment waitForDialogFragment(FragmentActivity activity) {
        final DialogFragment[] found = new DialogFragment[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.isAdded()) {
                    found[0] = (DialogFragment) f;
                    return true;
                }
            }
            return false;
        }, 10000, "a dialog");
        return found[0];
    }

    public static Intent waitForStartedActivity(Activity from, Class<?> target) {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 20000, target.getSimpleName());
        return found[0];
    }

    /** Answers the file chooser the screen started last: a file of this name holding these bytes is picked. */
    public static void pickFile(Activity screen, String name, byte[] bytes) throws java.io.IOException {
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(next.intent.getAction())) chooser = next;
        }
        say("   picked " + name + " in the chooser of request " + chooser.requestCode);
        java.nio.file.Path file = java.nio.file.Files.write(java.nio.file.Files.createTempDirectory("picked").resolve(name), bytes);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file.toFile())));
        idle();
    }

    /**
     * Runs the main looper until the condition holds; background work (AsyncTask, HTTP) goes on meanwhile. It gives up
     * only when both the clock and the rounds (20 ms of looper time and 50 ms asleep each) have run the whole timeout,
     * so a busy machine, where a round takes longer, still gives the app its time; while the app's background work
     * still runs (queued behind other work), it waits up to 20 s more.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis, String what) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long rounds = 0;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            rounds += 70;
            if (System.currentTimeMillis() > end && rounds > timeoutMillis && (System.currentTimeMillis() > end + 20000 || !busy())) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the app run for a while (main looper and background work), as a person waits for a screen; on a busy
     * machine it goes on (up to 20 s more) until the app's background tasks, its Retrofit calls and the stand-in's replies have finished.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long latest = end + 20000;
        int quiet = 0;
        // as waitUntil, the app gets its looper time (rounds of 70 ms) even where a busy machine makes each round slower
        for (long rounds = 0; System.currentTimeMillis() < end || rounds < millis || (quiet < 2 && System.currentTimeMillis() < latest); rounds += 70) {
            idle();
            quiet = busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }

    /** Whether the app's background tasks, its Retrofit calls or the stand-in's replies are still running. */
    private static boolean busy() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || (server != null && server.busy()) || retrofitCalls() > 0;
    }

    /** The app's Retrofit calls not yet answered: a call counts until its callback has been handed to the main looper. */
    private static int retrofitCalls() {
        try {
            java.lang.reflect.Field field = com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
            if (retrofit == null) return 0;
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run for a while and prints the screen each time what it shows changes. */
    public static void watch(FragmentActivity activity, String step, long millis) {
        long end = System.currentTimeMillis() + millis;
        String last = "";
        while (System.currentTimeMillis() < end) {
            settle(100);
            StringBuilder now = new StringBuilder(visibleTexts(activity.getWindow().getDecorView()).toString());
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    now.append(visibleTexts(((DialogFragment) f).getDialog().getWindow().getDecorView()));
                }
            }
            if (!now.toString().equals(last)) {
                last = now.toString();
                describeAll(activity, step);
            }
        }
    }

    /** Prints the activity and every dialog fragment it shows. */
    public static void describeAll(FragmentActivity activity, String step) {
        describe(activity, step);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                describe(((DialogFragment) f).getDialog().getWindow().getDecorView(),
                        "   dialog " + f.getClass().getSimpleName());
            }
        }
    }

    /** Runs what is due on the main looper and lets 20 ms of its clock pass, so screens lay out and draw. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** The text of the dialog on top, if any (alert dialogs the app shows). */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return String.join(" | ", visibleTexts(dialog.getWindow().getDecorView()));
    }

    public static void describe(Activity activity, String step) {
        String title = activity.getTitle() == null ? "" : activity.getTitle().toString();
        say("== " + step + ": " + activity.getClass().getSimpleName() + " \"" + title + "\"");
        say("   shows: " + visibleTexts(activity.getWindow().getDecorView()));
        String dialog = latestDialogText();
        if (!dialog.isEmpty()) {
            say("   dialog: " + dialog);
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            say("   toast: " + toast);
        }
    }

    public static void describe(View view, String step) {
        say("== " + step);
        say("   shows: " + visibleTexts(view));
    }

    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first view with this id under root that is not in a list or grid row (a grid row has a btnHighCare of its own). */
    private static View outsideRows(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup && !(root instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outsideRows(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this class under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            } else {
                CharSequence hint = ((TextView) view).getHint();
                if (hint != null && hint.length() > 0) {
                    out.add("[" + hint + "]");
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static MenuItem findItem(Menu menu, String title) {
        if (menu == null) {
            return null;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem sub = findItem(item.getSubMenu(), title);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    private static List<String> menuTitles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            out.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return out;
    }

    /** Logs in as this user, then marks the device activated and brings the home grid back (see TESTS.md). */
    public static HomeActivity logInToActivatedHome(String userName, String password) {
        HomeActivity home = launchToHome();
        logIn(home, userName, password);
        // a loaded machine answers later: the login is stored first, then the home settles
        waitUntil(() -> com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils.getUserDetails(home) != null, 30000, "the login");
        settle(6000);
        markDeviceActivated();
        restart(home);
        settle(4000);
        return home;
    }

    /** Taps the resident with this name on the home grid and starts the screen the app opens for it. */
    public static <T extends Activity> T tapResidentOnGrid(HomeActivity home, String name, Class<T> screen) {
        int i = placeOnGrid(home, name);
        android.widget.GridView grid = find(home.getWindow().getDecorView(), android.widget.GridView.class);
        say("tap resident on the grid: " + name);
        grid.performItemClick(rowOf(grid, i), i, grid.getAdapter().getItemId(i));
        return startScreen(home, screen);
    }

    /** The names of the residents the home grid, as the window shows it, lists in its order (none before it is bound). */
    public static List<String> gridNames(HomeActivity home) {
        android.widget.GridView grid = find(home.getWindow().getDecorView(), android.widget.GridView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            names.add(item instanceof com.garvotia.hopes.cura.model.common.PatientProfile ? ((com.garvotia.hopes.cura.model.common.PatientProfile) item).getPatientName() : null);
        }
        return names;
    }

    /** Where the home grid lists this resident, once it does (a loaded machine fills the grid later). */
    private static int placeOnGrid(HomeActivity home, String name) {
        waitUntil(() -> gridNames(home).contains(name), 30000, name + " on the resident grid");
        return gridNames(home).indexOf(name);
    }

    /** Taps the entry with this label in the resident menu (left drawer) and starts the screen the app opens. */
    public static <T extends Activity> T tapResidentMenu(Activity from, String label, Class<T> screen) {
        android.widget.ListView menu = drawerMenu(from, R.id.left_drawer);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(menu.getAdapter().getItem(i)));
            if (label.equals(labels.get(i))) {
                say("tap resident menu: " + label);
                menu.performItemClick(menuRowOf(menu, i), i, menu.getAdapter().getItemId(i));
                return startScreen(from, screen);
            }
        }
        throw new AssertionError("no resident menu entry '" + label + "' in " + labels);
    }

    /** A drawer's menu list as the window shows it once its entries are bound (the screen puts its menu fragment in the drawer as it starts). */
    private static android.widget.ListView drawerMenu(Activity from, int drawerId) {
        android.widget.ListView[] menu = new android.widget.ListView[1];
        waitUntil(() -> {
            View drawer = from.findViewById(drawerId);
            menu[0] = (drawer != null ? drawer : from.getWindow().getDecorView()).findViewById(R.id.lvListMain);
            return menu[0] != null && menu[0].getAdapter() != null && menu[0].getAdapter().getCount() > 0;
        }, 10000, "the menu of " + from.getResources().getResourceEntryName(drawerId));
        return menu[0];
    }

    /** The laid-out row of a menu list (scrolled to, as rowOf); a menu in a closed drawer is opened first, as a person opens it. */
    public static View menuRowOf(android.widget.ListView menu, int position) {
        View panel = menu;
        while (panel.getParent() instanceof View && !(panel.getParent() instanceof androidx.drawerlayout.widget.DrawerLayout)) {
            panel = (View) panel.getParent();
        }
        if (panel.getParent() instanceof androidx.drawerlayout.widget.DrawerLayout
                && !((androidx.drawerlayout.widget.DrawerLayout) panel.getParent()).isDrawerOpen(panel)) {
            ((androidx.drawerlayout.widget.DrawerLayout) panel.getParent()).openDrawer(panel, false);
            idle();
        }
        return rowOf(menu, position);
    }

    private static <T extends Activity> T startScreen(Activity from, Class<T> screen) {
        Intent intent = waitForStartedActivity(from, screen);
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        settle(3000);
        describeAll((FragmentActivity) started, screen.getSimpleName());
        return started;
    }

    /** The options menu item with this title, or null (opens the menu first if the app has not built it yet). */
    public static MenuItem optionsMenuItem(Activity activity, String title) {
        if (shadowOf(activity).getOptionsMenu() == null) {
            activity.openOptionsMenu();
            idle();
        }
        return findItem(shadowOf(activity).getOptionsMenu(), title);
    }

    /** Waits until the activity shows a dialog fragment of this class (others, like the first-run dialog, may be up too). */
    public static <T extends DialogFragment> T waitForDialogFragment(FragmentActivity activity, Class<T> type) {
        final List<T> found = new ArrayList<>();
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && ((DialogFragment) f).getDialog() != null) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        }, 10000, type.getSimpleName());
        return found.get(0);
    }

    /** On the signing pad the screen shows, draws a stroke as a finger does and keeps it (Save). */
    public static void signOnPad(FragmentActivity screen) {
        View pad = waitForDialogFragment(screen, com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog.class).getDialog().getWindow().getDecorView();
        View stroke = ((android.view.ViewGroup) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        stroke.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        stroke.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        stroke.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 120, 30, 0));
        List<String> before = java.util.Arrays.asList(screen.getExternalFilesDir(null).list());
        pad.findViewById(R.id.btnSave).performClick();
        idle();
        for (java.io.File kept : screen.getExternalFilesDir(null).listFiles()) {
            if (before.contains(kept.getName())) continue;
            try {
                byte[] png = java.nio.file.Files.readAllBytes(kept.toPath());
                signedPicture = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** A double tap as a finger gives it, sent through the view's window at (x, y) within the view as the window laid it out. */
    public static void doubleTap(View view, float x, float y) {
        int[] xy = at(view);
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(i < 2 ? t : t + 150, t + 50 * i + (i < 2 ? 0 : 50), actions[i], xy[0] + x, xy[1] + y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The picture of the signature signOnPad kept last, as the pad wrote it. */
    private static android.graphics.Bitmap signedPicture;

    /**
     * Waits until the image view shows the signature signOnPad kept last, scrolls to it, and checks it is that picture: its
     * size (or that scaled down by a power of two, as a loader fits a picture to its view), and its colour on the stroke at
     * the pad's (35, 25) and in the corner the stroke leaves blank (black on white where the graphics are drawn; Robolectric's
     * legacy graphics draw nothing, so there both are clear).
     */
    public static void assertShowsSignature(android.widget.ImageView image) {
        waitUntil(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && signatureScale(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()) > 0, 10000, "the signature shown");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) CuraRun.<android.widget.ImageView>reached(image).getDrawable()).getBitmap();
        int k = signatureScale(shown);
        int[][] at = {{35, 25}, {signedPicture.getWidth() - 2, signedPicture.getHeight() - 2}};
        for (int[] p : at) {
            int sent = signedPicture.getPixel(p[0], p[1]), seen = shown.getPixel(p[0] / k, p[1] / k);
            say("   signature shown: " + shown.getWidth() + "x" + shown.getHeight() + " of the pad's " + signedPicture.getWidth() + "x" + signedPicture.getHeight()
                    + ", at " + p[0] + "," + p[1] + " " + Integer.toHexString(seen) + " (drawn " + Integer.toHexString(sent) + ")");
            int off = 0;
            for (int shift = 0; shift < 32; shift += 8) off += Math.abs((sent >>> shift & 0xff) - (seen >>> shift & 0xff));
            org.junit.Assert.assertTrue(Integer.toHexString(seen) + " drawn " + Integer.toHexString(sent), off < 120);
        }
    }

    /** By how much the picture is the signed picture scaled down (1, 2, 4...); 0: it is not that picture's size so scaled. */
    private static int signatureScale(android.graphics.Bitmap picture) {
        int k = Math.round((float) signedPicture.getWidth() / picture.getWidth());
        boolean fits = Integer.bitCount(k) == 1 && Math.abs(signedPicture.getWidth() / k - picture.getWidth()) <= 1 && Math.abs(signedPicture.getHeight() / k - picture.getHeight()) <= 1;
        return fits ? k : 0;
    }

    /** The fragment of this class in the manager or, looked for in each added fragment's own manager, below it; null: none. */
    public static <T extends Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The screen's fragment of this class, once the screen has settled. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        settle(500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen.getClass().getSimpleName());
    }

    /** A tap on a spinner (a CSpinner binds its entries on the first touch), then the entry at this position, which the list must offer. */
    public static void pick(View spinner, int position) {
        long now = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 1, 1, 0));
        idle();
        int entries = ((android.widget.Spinner) spinner).getCount();
        if (position < 0 || position >= entries) throw new AssertionError(spinner.getResources().getResourceEntryName(spinner.getId()) + " offers no entry " + position + " (" + entries + " entries)");
        ((android.widget.Spinner) spinner).setSelection(position);
        idle();
    }

    /** Taps a date control, picks the day on the date picker's calendar (DateTimePicker1DialogFragment) as a tap on it would, and taps Set. */
    public static void pickDay(FragmentActivity screen, View dateControl, java.util.Calendar day) {
        dateControl.performClick();
        idle();
        com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment picker = waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment.class);
        ((android.widget.CalendarView.OnDateChangeListener) org.robolectric.util.ReflectionHelpers.getField(picker, "listenerDate")).onSelectedDayChange(
                picker.getDialog().findViewById(R.id.calView), day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.btnPositive).performClick();
        idle();
    }

    /** From now on collects the stand-in's request lines ("POST SOAP Logout -> ok") as they are printed. */
    public static List<String> recordServerCalls() {
        final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[stand-in] ")) {
                    calls.add(line.substring("[stand-in] ".length()));
                }
                super.println(line);
            }
        });
        return calls;
    }

    public static void say(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /**
     * Taps the entry with this label in the general menu (right drawer) and starts the screen the app opens. An entry
     * of a sub-list (Medication Rounds -> Administer) is reached through the main entry that opens that sub-list.
     */
    public static <T extends Activity> T tapGeneralMenu(Activity from, String label, Class<T> screen) {
        android.widget.ListView main = drawerMenu(from, R.id.right_drawer);
        View drawer = from.findViewById(R.id.right_drawer);
        android.widget.ListView sub = drawer.findViewById(R.id.lvListSub);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < main.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(main.getAdapter().getItem(i)));
        }
        for (int i = 0; i < labels.size(); i++) {
            if (label.equals(labels.get(i))) {
                say("tap general menu: " + label);
                main.performItemClick(menuRowOf(main, i), i, main.getAdapter().getItemId(i));
                return startScreen(from, screen);
            }
        }
        List<String> parents = java.util.Arrays.asList(com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment.MEDICATION,
                com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment.DOCTORAPPOINTMENTMENU,
                com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment.EXTRAS);
        for (int i = 0; i < labels.size(); i++) {
            if (!parents.contains(labels.get(i))) {
                continue;
            }
            main.performItemClick(menuRowOf(main, i), i, main.getAdapter().getItemId(i));
            idle();
            for (int j = 0; sub.getAdapter() != null && j < sub.getAdapter().getCount(); j++) {
                if (label.equals(String.valueOf(sub.getAdapter().getItem(j)))) {
                    say("tap general menu: " + labels.get(i) + " -> " + label);
                    sub.performItemClick(menuRowOf(sub, j), j, sub.getAdapter().getItemId(j));
                    return startScreen(from, screen);
                }
            }
        }
        throw new AssertionError("no general menu entry '" + label + "' in " + labels);
    }

    /** As startServerAndPointAppAtIt, on a copy of the stand-in's seed that the test changes (its own input). */
    public static StandInServer startServerWithSeed(java.util.function.Consumer<com.google.gson.JsonObject> change) throws Exception {
        java.nio.file.Path base = java.nio.file.Paths.get(System.getProperty(StandInServer.SEED_PROPERTY, StandInServer.DEFAULT_SEED)).toAbsolutePath();
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(
                new String(java.nio.file.Files.readAllBytes(base), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("seed");
        java.nio.file.Files.write(dir.resolve("seed.json"), seed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (java.nio.file.Files.isDirectory(base.resolveSibling("seed"))) {
            java.nio.file.Files.createSymbolicLink(dir.resolve("seed"), base.resolveSibling("seed"));
        }
        return startServerAndPointAppAtIt(dir.resolve("seed.json"));
    }

    /** Picks an entry of a resident popup (Extras, high-care actions) on this screen: the app's own menu dispatch the entry calls. */
    public static <T extends Activity> T selectResidentPopupEntry(Activity from, String label, Class<T> screen) {
        say("tap resident popup entry: " + label);
        ((MobiFragmentActivity) from).onMenuSelected(label, MobiApplication.theSelectedResident);
        idle();
        return startScreen(from, screen);
    }

    /**
     * The row view at this position of a list or grid as the window laid it out: when it is not wholly on screen the list
     * is scrolled to it, as a person scrolls, and the app runs until the row is laid out whole. Fails when it never is.
     */
    public static View rowOf(android.widget.AdapterView<?> list, int position) {
        if (laidOutRow(list, position) == null) {
            say("scroll to row " + position);
            list.setSelection(position);
            for (long end = System.currentTimeMillis() + 10000; laidOutRow(list, position) == null && list.isShown() && System.currentTimeMillis() < end; ) {
                settle(50);
            }
        }
        View row = laidOutRow(list, position);
        if (row != null) {
            // a list inside a scrolling page: the page is scrolled to the row too
            row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
            idle();
        }
        if (row == null) {
            throw new AssertionError("row " + position + " of " + list.getClass().getSimpleName() + " "
                    + (list.getId() == View.NO_ID ? "" : list.getResources().getResourceEntryName(list.getId()))
                    + " is not laid out: the list is " + (list.isShown() ? "shown" : "not shown") + ", "
                    + list.getWidth() + "x" + list.getHeight() + " px, " + list.getChildCount() + " rows laid out from "
                    + list.getFirstVisiblePosition() + " of " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount())
                    + ", in " + parents(list) + rowState(list.getChildAt(position - list.getFirstVisiblePosition())));
        }
        return row;
    }

    private static String parents(View view) {
        StringBuilder out = new StringBuilder();
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View v = (View) p;
            out.append(v.getClass().getSimpleName()).append(v.getId() > 0 ? "/" + v.getResources().getResourceEntryName(v.getId()) : "")
                    .append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                    .append(" ").append(v.getWidth()).append("x").append(v.getHeight()).append(" < ");
        }
        return out.toString();
    }

    private static String rowState(View row) {
        return row == null ? "" : "; row at " + row.getLeft() + "," + row.getTop() + "-" + row.getRight() + "," + row.getBottom();
    }

    private static View laidOutRow(android.widget.AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return list.isShown() && row != null && row.getHeight() > 0 && row.getTop() >= 0 && row.getBottom() <= list.getHeight() ? row : null;
    }

    /** The laid-out row of this group's header in an expandable list (scrolled to, as rowOf). */
    public static View groupRowOf(android.widget.ExpandableListView list, int group) {
        return rowOf(list, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)));
    }

    /** The laid-out row of this child of an expandable list: its group is opened first if it is closed, as a tap on it does. */
    public static View childRowOf(android.widget.ExpandableListView list, int group, int child) {
        if (!list.isGroupExpanded(group)) {
            say("open group " + group);
            list.expandGroup(group);
            idle();
        }
        return rowOf(list, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /** Long-presses the view and taps the visible entry with this title in the popup menu it opens; false if there is none. */
    public static boolean longPressAndTapPopupEntry(View view, String title) {
        say("long press; popup entry: " + title);
        view.performLongClick();
        idle();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        say("   popup: " + (popup == null ? "none" : menuTitles(popup.getMenu())));
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the entry with this label in the resident's Forms list (AssessmentActivity) and returns the screen it opens:
     * the started activity, or the dialog fragment shown over the Forms screen when screen is a DialogFragment class.
     */
    public static <T> T tapForm(Activity assessmentScreen, String label, Class<T> screen) {
        android.widget.GridView grid = assessmentScreen.findViewById(R.id.gridViewLink);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            String name = ((com.garvotia.cura.common.DataHelperPageMenuLink.PageMenuLinkData<?>) item).LinkName;
            labels.add(name);
            if (label.equals(name)) {
                say("tap form: " + label);
                rowOf(grid, i).performClick();
                idle();
                if (DialogFragment.class.isAssignableFrom(screen)) {
                    @SuppressWarnings("unchecked")
                    T dialog = (T) waitForDialogFragment((FragmentActivity) assessmentScreen, screen.asSubclass(DialogFragment.class));
                    settle(2000);
                    describeAll((FragmentActivity) assessmentScreen, screen.getSimpleName());
                    return dialog;
                }
                return screen.cast(startScreen(assessmentScreen, screen.asSubclass(Activity.class)));
            }
        }
        throw new AssertionError("no form '" + label + "' in " + labels);
    }

    /** Starts the screen that this one starts next by itself (a screen that restarts with what it fetched). */
    public static <T extends Activity> T nextScreen(Activity from, Class<T> screen) {
        return startScreen(from, screen);
    }

    /** Taps a form's "Next review by" field and picks every user of the branch in the selection dialog. */
    public static void pickNextReviewBy(FragmentActivity screen, View nextReviewBy) {
        nextReviewBy.performClick();
        idle();
        com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog picker =
                waitForDialogFragment(screen, com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog.class);
        View view = picker.getDialog().getWindow().getDecorView();
        android.widget.ListView users = view.findViewById(R.id.lvData);
        settle(1000);
        view.findViewById(R.id.usertypeselection_alluser_radiobutton).performClick();
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0, 10000, "the users to pick from");
        say("pick next review by: every user");
        view.findViewById(R.id.selectall_checkbox).performClick();
        view.findViewById(R.id.btnPositive).performClick();
        idle();
    }

    /** Says these words to the app's voice command (the microphone in the header) and starts the screen the app opens. */
    public static <T extends Activity> T speak(Activity from, String words, Class<T> screen) {
        View microphone = from.findViewById(R.id.menuMicrophone);
        say("say to the microphone: " + words);
        if (microphone != null) {
            reached(from, R.id.menuMicrophone).performClick();
        } else {
            tapOptionsMenu(from, "Speak");
        }
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        Intent heard = new Intent();
        heard.putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(java.util.Collections.singletonList(words)));
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        idle();
        return startScreen(from, screen);
    }

    /**
     * Runs the work the app handed to its background services, as the system would: each JobIntentService job enqueued
     * and each IntentService started since the last call gets its service created and its work handled (Robolectric
     * only records them; QueuedWork keeps the jobs' work), again after their replies arrive, until none is left (what
     * they fetch may be saved through further services). Returns the services run.
     */
    public static List<String> runQueuedJobServices() {
        List<String> ran = new ArrayList<>();
        for (List<String> now; !(now = runQueuedJobServicesOnce()).isEmpty() && ran.size() < 20; settle(3000)) {
            ran.addAll(now);
        }
        return ran;
    }

    private static List<String> runQueuedJobServicesOnce() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.job.JobScheduler scheduler = app.getSystemService(android.app.job.JobScheduler.class);
        QueuedWork jobs = org.robolectric.shadow.api.Shadow.extract(scheduler);
        List<Object[]> work = new ArrayList<>();
        synchronized (jobs.queued) {
            for (Object[] job : jobs.queued) {
                work.add(new Object[] {((android.app.job.JobInfo) job[0]).getService().getClassName(), ((android.app.job.JobWorkItem) job[1]).getIntent(), job[0]});
            }
            jobs.queued.clear();
        }
        List<Intent> started = shadowOf(app).getAllStartedServices();
        for (int i = started.size() < jobs.startedRun ? 0 : jobs.startedRun; i < started.size(); i++) {
            if (started.get(i).getComponent() != null) {
                work.add(new Object[] {started.get(i).getComponent().getClassName(), started.get(i), null});
            }
        }
        jobs.startedRun = started.size();
        List<String> ran = new ArrayList<>();
        for (Object[] item : work) {
            try {
                Class<?> type = Class.forName((String) item[0]);
                Class<?> base = androidx.core.app.JobIntentService.class.isAssignableFrom(type) ? androidx.core.app.JobIntentService.class
                        : android.app.IntentService.class.isAssignableFrom(type) ? android.app.IntentService.class : null;
                if (base == null) {
                    continue;
                }
                android.app.Service service = Robolectric.setupService(type.asSubclass(android.app.Service.class));
                java.lang.reflect.Method handle = base.getDeclaredMethod(base == android.app.IntentService.class ? "onHandleIntent" : "onHandleWork", Intent.class);
                handle.setAccessible(true);
                say("system runs " + type.getSimpleName());
                handle.invoke(service, (Intent) item[1]);
                if (item[2] != null) {
                    scheduler.cancel(((android.app.job.JobInfo) item[2]).getId());
                }
                ran.add(type.getSimpleName());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        return ran;
    }

    /** Robolectric's JobScheduler, keeping the work the app enqueues (named in robolectric.properties). */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        // one list for every context's scheduler: an activity's context has its own JobSchedulerImpl, and
        // JobIntentService keeps the scheduler of the first test of a JVM for later ones
        static final List<Object[]> queued = new ArrayList<>();
        static int startedRun;

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            synchronized (queued) {
                queued.add(new Object[] {job, work});
            }
            return super.enqueue(job, work);
        }
    }

    /** Opens the header's "more" popup and returns the titles of the entries it shows. */
    public static List<String> moreMenuEntries(Activity activity) {
        reached(activity, R.id.menuMore).performClick();
        idle();
        Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        say("more menu shows: " + shown);
        return shown;
    }

    /**
     * Taps the header's "more" button and the entry with this title in the popup it opens. A logged-in home screen
     * clears its own options menu when it builds it again (after a restart, see logInToActivatedHome); its options are
     * then in this popup.
     */
    public static void tapMoreMenu(Activity activity, String title) {
        List<String> shown = moreMenuEntries(activity);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = findItem(popup.getMenu(), title);
        if (item == null || !item.isVisible()) {
            throw new AssertionError("no entry '" + title + "' in " + shown);
        }
        say("tap more menu: " + title);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    /** Taps a resident menu entry that opens a sub-list (Wound / Pain), then the sub-list's entry, and starts the screen the app opens. */
    public static <T extends Activity> T tapResidentSubMenu(Activity from, String main, String label, Class<T> screen) {
        android.widget.ListView menu = drawerMenu(from, R.id.left_drawer);
        View drawer = from.findViewById(R.id.left_drawer);
        android.widget.ListView sub = drawer.findViewById(R.id.lvListSub);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (!main.equals(String.valueOf(menu.getAdapter().getItem(i)))) continue;
            menu.performItemClick(menuRowOf(menu, i), i, menu.getAdapter().getItemId(i));
            idle();
            List<String> labels = new ArrayList<>();
            for (int j = 0; sub.getAdapter() != null && j < sub.getAdapter().getCount(); j++) {
                labels.add(String.valueOf(sub.getAdapter().getItem(j)));
                if (label.equals(labels.get(j))) {
                    say("tap resident menu: " + main + " -> " + label);
                    sub.performItemClick(menuRowOf(sub, j), j, sub.getAdapter().getItemId(j));
                    return startScreen(from, screen);
                }
            }
            throw new AssertionError("no '" + label + "' under '" + main + "' in " + labels);
        }
        throw new AssertionError("no resident menu entry '" + main + "'");
    }

    /** Opens the resident's quick-access list (long press on the grid, "kin mode" entry), taps the link with this label and starts the screen the app opens. */
    public static <T extends Activity> T tapQuickAccessLink(HomeActivity home, String resident, String label, Class<T> screen) {
        longPressResidentOnGrid(home, resident, R.id.menu_start_kin_mode);
        com.garvotia.hopes.cura.view.home.ResidentQuickAccessDialog quick = waitForDialogFragment(home, com.garvotia.hopes.cura.view.home.ResidentQuickAccessDialog.class);
        settle(500);
        android.widget.ExpandableListView groups = quick.getDialog().findViewById(R.id.expListView);
        android.widget.GridView links = childRowOf(groups, 1, 0).findViewById(R.id.gridViewLink);
        List<String> labels = new ArrayList<>();
        for (int j = 0; j < links.getAdapter().getCount(); j++) {
            labels.add(String.valueOf(links.getAdapter().getItem(j)));
            if (label.equals(labels.get(j))) {
                say("tap quick-access link: " + label);
                links.performItemClick(rowOf(links, j), j, j);
                return startScreen(home, screen);
            }
        }
        throw new AssertionError("no quick-access link '" + label + "' in " + labels);
    }

    /** Long-presses the resident on the home grid and taps this entry (R.id.menu_start_kin_mode, ...) of the popup it opens. */
    public static void longPressResidentOnGrid(HomeActivity home, String resident, int popupEntry) {
        int i = placeOnGrid(home, resident);
        android.widget.GridView grid = find(home.getWindow().getDecorView(), android.widget.GridView.class);
        grid.getOnItemLongClickListener().onItemLongClick(grid, rowOf(grid, i), i, i);
        idle();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(popupEntry));
    }

    /** Taps a filter chip of the home header (R.id.chipFluid, ...) and gives the names the resident grid then shows. */
    public static List<String> tapGridFilter(HomeActivity home, int chip) {
        reached(home, chip).performClick();
        settle(3000);
        List<String> names = gridNames(home);
        say("grid filtered: " + names);
        return names;
    }

    /** Taps this header button, whole on screen, and checks that it opens (or starts to slide open) the drawer panel with this id. */
    public static void tapOpensDrawer(Activity screen, int button, int panel) {
        androidx.drawerlayout.widget.DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        View drawn = screen.findViewById(panel);
        int[] state = {androidx.drawerlayout.widget.DrawerLayout.STATE_IDLE};
        androidx.drawerlayout.widget.DrawerLayout.DrawerListener listener = new androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = Math.max(state[0], newState);
            }
        };
        drawer.addDrawerListener(listener);
        reached(screen, button).performClick();
        waitUntil(() -> drawer.isDrawerOpen(drawn) || state[0] == androidx.drawerlayout.widget.DrawerLayout.STATE_SETTLING, 5000, "the drawer opening");
        say("drawer " + drawn.getResources().getResourceEntryName(panel) + (drawer.isDrawerOpen(drawn) ? " open" : " sliding open"));
        drawer.removeDrawerListener(listener);
        // the slide ends before the drawer is shut, so a later tap starts a slide of its own; computeScroll is the step a
        // drawn frame takes (it also clears the drawer's shade once shut, which would otherwise take the next tap)
        waitUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(drawn); }, 5000, "the drawer open");
        drawer.closeDrawer(drawn, false);
        drawer.computeScroll();
        idle();
    }

    /**
     * Checks the screen's header as the window laid it out beside the toolbar's own items: its title has width, every
     * shown control lies whole inside the bar, More opens its menu and the right drawer button the general menu.
     */
    public static void assertHeaderWorks(Activity screen) {
        waitUntil(() -> screen.findViewById(R.id.menuMore) != null && screen.findViewById(R.id.menuMore).isShown(), 10000, "the header");
        View bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        android.graphics.Rect inBar = new android.graphics.Rect();
        bar.getGlobalVisibleRect(inBar);
        View title = bar.findViewById(R.id.title);
        // the resident dashboard hides the title and shows its switch in that place
        if (!title.isShown() && bar.findViewById(R.id.switch_toolbar) != null) title = bar.findViewById(R.id.switch_toolbar);
        say("header title: " + title.getWidth() + " px wide, bar " + inBar);
        if (title.getWidth() == 0) throw new AssertionError("the header's title has no width");
        for (int id : new int[] {R.id.leftDrawer, R.id.menuSubMenu, R.id.menuRefresh, R.id.menuNotification, R.id.menuHome,
                R.id.menuMicrophone, R.id.menuSearch, R.id.menuMore, R.id.rightDrawer, R.id.switch_toolbar}) {
            View control = bar.findViewById(id);
            if (control == null || !control.isShown()) continue;
            android.graphics.Rect seen = new android.graphics.Rect();
            if (!wholeOnScreen(control) || !control.getGlobalVisibleRect(seen) || !inBar.contains(seen)) {
                throw new AssertionError(screen.getResources().getResourceEntryName(id) + " whole inside the bar: " + seen);
            }
            assertShowsImage(control, screen.getResources().getResourceEntryName(id));
        }
        if (moreMenuEntries(screen).isEmpty()) throw new AssertionError("More shows no entries");
        tapOpensDrawer(screen, R.id.rightDrawer, R.id.right_drawer);
    }

    /** The view, with the page scrolled to it as a person scrolls. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T scrolledTo(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        return (T) view;
    }

    /** The view, with the page scrolled to it, where it landed printed, and checked whole on screen. */
    public static <T extends View> T reached(View view) {
        scrolledTo(view);
        String name = view.getResources().getResourceEntryName(view.getId());
        say(name + " scrolled to: y " + at(view)[1] + ", " + view.getHeight() + " px tall");
        if (!wholeOnScreen(view)) {
            throw new AssertionError(name + " whole on screen");
        }
        assertShowsImage(view, name);
        @SuppressWarnings("unchecked") T reached = (T) view;
        return reached;
    }

    /**
     * The control with this id as the window shows it now, scrolled to and checked whole on screen: the home screen
     * builds its header again each time the grid reloads, so a control replaced while it was scrolled to is looked up again.
     */
    public static <T extends View> T reached(Activity activity, int id) {
        View[] shown = new View[1];
        String name = activity.getResources().getResourceEntryName(id);
        waitUntil(() -> {
            shown[0] = outsideRows(activity.getWindow().getDecorView(), id);
            return shown[0] != null && scrolledTo(shown[0]).isAttachedToWindow() && wholeOnScreen(shown[0]);
        }, 10000, name + " whole on screen");
        say(name + " scrolled to: y " + at(shown[0])[1] + ", " + shown[0].getHeight() + " px tall");
        assertShowsImage(shown[0], name);
        @SuppressWarnings("unchecked") T reached = (T) shown[0];
        return reached;
    }

    /** An image control (ImageView, ImageButton) must show an image of some size, or a background: else a user sees nothing to tap. */
    private static void assertShowsImage(View view, String name) {
        if (!(view instanceof android.widget.ImageView) || view.getBackground() != null) return;
        android.graphics.drawable.Drawable image = ((android.widget.ImageView) view).getDrawable();
        if (image == null) throw new AssertionError(name + " is an image control that shows no image (no drawable, no background)");
        if (image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0) {
            throw new AssertionError(name + " is an image control whose drawable has no size (" + image.getIntrinsicWidth() + "x"
                    + image.getIntrinsicHeight() + ") and no background: it shows nothing");
        }
    }

    /** Whether the window's own layout pass put this view whole on screen: it has a size and neither a parent nor the window cuts any of it. */
    public static boolean wholeOnScreen(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** Whether this laid-out row lays its views side by side on one line: it is no taller than its tallest shown view and its padding. */
    public static boolean oneLineTall(ViewGroup row) {
        int tallest = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() != View.GONE) tallest = Math.max(tallest, row.getChildAt(i).getHeight());
        }
        return row.getHeight() > 0 && row.getHeight() <= tallest + row.getPaddingTop() + row.getPaddingBottom();
    }

    /** Asserts that a drawer's menu list (opened) takes the drawer's height, at least this many entries whole on screen, each entry one line. */
    public static void assertMenuFillsDrawer(android.widget.ListView menu, int whole, String step) {
        menuRowOf(menu, 0);
        describeRows(menu, step);
        if (rowsOnScreen(menu) < whole) throw new AssertionError(rowsOnScreen(menu) + " of " + menu.getCount() + " " + step + " entries whole");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (!oneLineTall((ViewGroup) menu.getChildAt(i))) throw new AssertionError(step + " row " + i + " is not one line");
        }
    }

    /** The list with this id that the window shows (a pager's pages beside it lie off screen), or null. */
    public static android.widget.ListView shownList(View root, int id) {
        if (root.getId() == id && root.getGlobalVisibleRect(new android.graphics.Rect())) return (android.widget.ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.ListView list = shownList(((ViewGroup) root).getChildAt(i), id);
            if (list != null) return list;
        }
        return null;
    }

    /** Where the window's layout pass put a view (x, y in the window). */
    public static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    /** How many rows or cells of this list, grid or layout the window laid out whole on screen. */
    public static int rowsOnScreen(ViewGroup list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (wholeOnScreen(list.getChildAt(i))) shown++;
        }
        return shown;
    }

    /** Prints the frame's size, each laid-out row's place and size (whole on screen or cut) and what the rows show. */
    public static void describeRows(ViewGroup list, String step) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row.getWidth() + "x" + row.getHeight() + "@" + at(row)[0] + "," + at(row)[1] + (wholeOnScreen(row) ? "" : " cut"));
        }
        say("== " + step + ": " + list.getWidth() + " x " + list.getHeight() + " px, " + rowsOnScreen(list) + " of " + list.getChildCount() + " laid-out rows whole on screen " + rows);
        say("   shows: " + visibleTexts(list));
    }

    /**
     * Picks this file in the document chooser the screen opened (Dialog_DocumentChooser): its document icon, Yes to the
     * consent it asks, the file the picker hands back, and OK.
     */
    public static void pickDocument(FragmentActivity screen, java.io.File file) {
        View chooser = waitForDialogFragment(screen, com.garvotia.cura.common.view.Dialog_DocumentChooser.class).getDialog().getWindow().getDecorView();
        reached(chooser.findViewById(R.id.ivDocument)).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
        reached(chooser.findViewById(R.id.btnPositive)).performClick();
        idle();
    }

    /**
     * The bytes of the file the app hands to a viewer (ACTION_VIEW) once it has it from the server; the
     * DocumentDownloadAndViewActivity the app starts to fetch it runs on the way.
     */
    public static byte[] viewedFile() throws java.io.IOException {
        Intent[] view = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
                else if (next.getComponent() != null && next.getComponent().getClassName().equals(com.garvotia.cura.common.DocumentDownloadAndViewActivity.class.getName())) {
                    Robolectric.buildActivity(com.garvotia.cura.common.DocumentDownloadAndViewActivity.class, next).setup();
                }
            }
            return view[0] != null;
        }, 20000, "the file handed to a viewer");
        say("   handed to the viewer: " + view[0].getData() + " (" + view[0].getType() + ")");
        return java.nio.file.Files.readAllBytes(new java.io.File(com.garvotia.hopes.cura.utils.AppUtils.getExternalCacheDirectory(), view[0].getData().getLastPathSegment()).toPath());
    }

    /**
     * A camera app is on the tablet; the button has it take this picture or video (a consent the app asks for is given,
     * a permission allowed), written where the app asked (its file provider's URI).
     */
    public static void cameraTakes(FragmentActivity screen, View button, byte[] taken) throws Exception {
        for (String capture : new String[] {android.provider.MediaStore.ACTION_IMAGE_CAPTURE, android.provider.MediaStore.ACTION_VIDEO_CAPTURE}) {
            android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
            camera.activityInfo = new android.content.pm.ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "Camera";
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(capture), camera);
        }
        // the app's own external files lie in the tablet's external storage, as on a device (its file provider shares them from there)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(screen.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        giveConsentAsked();
        button.performClick();
        idle();
        giveConsentAsked();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            // the app asks for the camera first: allowed; its answer to the grant waits for two permissions where it asked
            // for three (MobiFragmentActivity.onRequestPermissionsResult, code 2), so nothing opens and the user taps again
            allowAskedPermissions(screen);
            button.performClick();
            asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        boolean video = android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(asked.getAction());
        org.junit.Assert.assertTrue(asked.toString(), video || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()));
        android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        say("   the camera writes to " + output);
        String root = output.getPathSegments().get(0);
        java.io.File shared = root.equals("external_files") ? android.os.Environment.getExternalStorageDirectory() : root.equals("external_cache") ? screen.getExternalCacheDir() : null;
        java.nio.file.Files.write(new java.io.File(shared, output.getPath().substring(root.length() + 1)).toPath(), taken);
        // a video camera also answers with the video's URI
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, video ? new Intent().setData(output) : null);
        idle();
    }

    /** A consent to take a photo or a video that the screen asks for (a dialog titled Consent) is given. */
    private static void giveConsentAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !latestDialogText().startsWith("Consent")) return;
        say("   consent: " + latestDialogText());
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** A picture (JPEG) of 36 by 27 pixels, an orange square on white. */
    public static byte[] aPicture() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(36, 27, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        for (int y = 5; y < 22; y++) for (int x = 10; x < 27; x++) bitmap.setPixel(x, y, android.graphics.Color.rgb(240, 140, 20));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /** The view shows aPicture: 36 by 27 pixels, orange in its middle. */
    public static void assertShowsPicture(android.widget.ImageView view) {
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int colour = shown.getPixel(18, 13);
        say("   shown: " + shown.getWidth() + "x" + shown.getHeight() + ", colour " + Integer.toHexString(colour));
        org.junit.Assert.assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() == 36 && shown.getHeight() == 27
                && Math.abs(android.graphics.Color.red(colour) - 240) + Math.abs(android.graphics.Color.green(colour) - 140) + Math.abs(android.graphics.Color.blue(colour) - 20) < 40);
    }

    /**
     * The full-screen viewer shows the picture taken (aPicture) at the size its page gives it: the picture control takes
     * the page's width and the room its count and notes leave, and the picture is drawn filling it one way.
     */
    public static void assertShowsAtPageSize(android.app.Activity viewer) {
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() > 0 && ((android.widget.ImageView) pager.findViewById(R.id.imgDisplay)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the viewer's picture");
        android.widget.ImageView shown = pager.findViewById(R.id.imgDisplay);
        assertShowsPicture(shown);
        android.graphics.RectF drawn = new android.graphics.RectF(0, 0, shown.getDrawable().getIntrinsicWidth(), shown.getDrawable().getIntrinsicHeight());
        shown.getImageMatrix().mapRect(drawn);
        android.view.View page = (android.view.View) shown.getParent();
        say("   viewer page " + page.getWidth() + "x" + page.getHeight() + ", picture control " + shown.getWidth() + "x" + shown.getHeight() + ", picture drawn " + drawn.width() + "x" + drawn.height());
        org.junit.Assert.assertEquals(page.getWidth() - page.getPaddingLeft() - page.getPaddingRight(), shown.getWidth());
        org.junit.Assert.assertTrue(wholeOnScreen(shown) && shown.getHeight() > page.getHeight() / 2);
        org.junit.Assert.assertTrue(Math.round(drawn.width()) == shown.getWidth() || Math.round(drawn.height()) == shown.getHeight());
    }

    /** The image a dynamic form's picture question shows (the first image control of the question; its clear button follows it). */
    public static android.widget.ImageView pictureOf(View view, int questionId) {
        if (view instanceof android.widget.ImageView && Integer.valueOf(questionId).equals(view.getTag(R.string.viewtag_dynamiccontrol_questionid))) return (android.widget.ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ImageView found = pictureOf(((ViewGroup) view).getChildAt(i), questionId);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the control (allowing the storage the app asks for first, then tapping again) and picks the file in the picker it opens. */
    public static void pickFile(Activity screen, View control, java.io.File file) {
        scrolledTo(control).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(picker.intent.getAction())) {
            allowAskedPermissions(screen);
            control.performClick();
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        say("   picked " + file.getName() + " in the picker (" + picker.intent.getAction() + ")");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
    }

    /** A picture file (JPEG, aPicture) as a user picks it. */
    public static java.io.File aPictureFile() throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("picture", ".jpg");
        java.nio.file.Files.write(file.toPath(), aPicture());
        return file;
    }

    /** Waits until the image control shows a picture and checks it is aPicture. */
    public static void assertShowsThePicture(android.widget.ImageView image, String what) {
        waitUntil(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, what);
        say("   " + what + ":");
        assertShowsPicture(image);
    }
}
