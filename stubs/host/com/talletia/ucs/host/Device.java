package com.talletia.ucs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.host.ExitTrap;
import com.talletia.ucs.ui.login.SplashActivity;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Android system around the app when it runs under Robolectric: it launches the
 * activities and services that the app starts (Robolectric only records them), keeps the task's
 * activity stack and reports its top to ActivityManager, hands activity results back, runs the
 * main looper while background threads work, records System.exit, and plays the guardian app
 * whose saved login the app reads.
 */
public final class Device
{
    public static final String GUARDIAN_PACKAGE = "com.beltatix.care";
    /** The phone's device id (IMEI). */
    public static final String IMEI = "860000000000017";

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<Intent> elsewhere = new ArrayList<>();
    private static boolean printing;

    private Device()
    {
    }

    /** What the device offers before the app starts: storage, servers, cameras, the guardian app. */
    static void prepare(Application app)
    {
        CryptoProvider.install();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the phone's clock shows the real time
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebServer.start();
        NeighborPeer.start();
        System.setProperty("com.talletia.ucs.neighbor.probeAddress", NeighborPeer.ADDRESS);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        for (int facing = 0; facing < 2; facing++) // the back camera's sensor is turned 90 degrees, the front one's 270
        {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        PackageInfo guardian = new PackageInfo();
        guardian.packageName = GUARDIAN_PACKAGE;
        guardian.applicationInfo = new ApplicationInfo();
        guardian.applicationInfo.packageName = GUARDIAN_PACKAGE;
        guardian.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), GUARDIAN_PACKAGE).getPath();
        shadowOf(app.getPackageManager()).installPackage(guardian);
        // this phone runs no SDK sandbox (launching an activity, as an ActivityGroup does, asks for one)
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((flag, value) -> false));
        stack.clear();
        requestCodes.clear();
        services.clear();
        elsewhere.clear();
        ExitTrap.status = null;
        trapExit();
    }

    /** The guardian app saves its last login, as it does on a phone. */
    public static void saveGuardianLogin(String account, String password)
    {
        try
        {
            Context guardian = RuntimeEnvironment.getApplication().createPackageContext(GUARDIAN_PACKAGE, 0);
            guardian.getSharedPreferences(GUARDIAN_PACKAGE + "_preferences", Context.MODE_PRIVATE).edit()
                    .putString("LAST_LOGIN_USER_ID", account).putString("LAST_LOGIN_PASSWORD", password).commit();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the launcher icon and follows the app until the main screen shows, or fails. */
    public static <T extends Activity> T startApp(Class<T> mainScreen)
    {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return waitForScreen(mainScreen);
    }

    public static Activity launch(Intent intent)
    {
        start(intent, -1);
        if (printing)
        {
            System.out.println("== " + describe(top()));
        }
        pump();
        return top();
    }

    public static Activity top()
    {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the device until the top screen is of the given class. */
    public static <T extends Activity> T waitForScreen(Class<T> screen)
    {
        if (!waitFor(() -> screen.isInstance(top()), 15000))
        {
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, but it is "
                    + (top() == null ? "nothing" : describe(top())));
        }
        return screen.cast(top());
    }

    /** Runs the main looper, the started components and background threads for a short while. */
    public static void pump()
    {
        run(() -> false, 300, 0);
    }

    /**
     * Runs the device until the condition holds, or until the given time has passed both on the
     * device's clock (Robolectric's, which each round moves on by 10 ms) and in real time, which
     * background threads need.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis)
    {
        return run(condition, millis, millis);
    }

    private static boolean run(BooleanSupplier condition, long deviceMillis, long realMillis)
    {
        long deviceEnd = System.currentTimeMillis() + deviceMillis;
        long realEnd = Instant.now().toEpochMilli() + realMillis;
        do
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            followApp();
            if (condition.getAsBoolean())
            {
                return true;
            }
            try
            {
                Thread.sleep(2);
            }
            catch (InterruptedException e)
            {
                return false;
            }
        }
        while (System.currentTimeMillis() < deviceEnd || Instant.now().toEpochMilli() < realEnd);
        return condition.getAsBoolean();
    }

    /** The back key. */
    public static void back()
    {
        // Back goes straight to the top activity's onBackPressed, so a dialog showing over it is
        // not cancelled first, as it is on Android, where the key reaches the focused dialog
        // window.
        top().onBackPressed();
        pump();
    }

    public static Integer exitStatus()
    {
        return ExitTrap.status;
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && (dialog == null || !dialog.isShowing()); i--) // one shown again after a newer one closed
        {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity))
            {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            dialog = owner == top() ? shown.get(i) : null;
        }
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints each screen the app shows from now on, as the start does. */
    public static void printScreens()
    {
        printing = true;
    }

    /** The screen's name and the texts it shows. */
    public static String describe(Activity activity)
    {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null)
        {
            text.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder out)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static void followApp()
    {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--)
        {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed())
            {
                finish(i);
                changed = true;
            }
            else if (activity instanceof ActivityGroup)
            {
                // Robolectric answers getParent() from the shadow: the embedded activities learn their group here
                for (Object record : (List<?>) ReflectionHelpers.getField(((ActivityGroup) activity).getLocalActivityManager(), "mActivityArray"))
                {
                    shadowOf((Activity) ReflectionHelpers.getField(record, "activity")).setParent(activity);
                }
            }
        }
        ShadowActivity.IntentForResult forResult;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
        {
            int requestCode = -1;
            if (top() != null && (forResult = shadowOf(top()).peekNextStartedActivityForResult()) != null
                    && forResult.intent.filterEquals(intent))
            {
                requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
            }
            start(intent, requestCode);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null)
        {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null)
        {
            stopService(intent.getComponent());
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet()))
        {
            ShadowService service = shadowOf(entry.getValue().get());
            if (service.isStoppedBySelf())
            {
                services.remove(entry.getKey()).destroy();
            }
        }
        if (changed && !stack.isEmpty())
        {
            reportTop();
            if (printing)
            {
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + describe(top()));
            }
        }
    }

    private static void start(Intent intent, int requestCode)
    {
        ComponentName component = intent.getComponent();
        // Intents with no component, or with another package's component, are only recorded and
        // never resolved, unlike Android, which starts the activity they resolve to.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
        {
            elsewhere.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try
        {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
        // Only FLAG_ACTIVITY_CLEAR_TASK and FLAG_ACTIVITY_SINGLE_TOP are read: CLEAR_TASK clears
        // the stack even without FLAG_ACTIVITY_NEW_TASK, which Android requires for it, and flags
        // such as CLEAR_TOP or NO_HISTORY are ignored, though Android honours them.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
        {
            while (!stack.isEmpty())
            {
                stack.get(0).get().finish();
                finish(0);
            }
        }
        if (!stack.isEmpty())
        {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            // A non-standard launch mode reuses only the top activity, so a singleTask activity
            // further down gets a second instance here, where Android would clear the activities
            // above it and deliver the intent to it.
            if (type.isInstance(below.get()) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || isSingleTop(below.get())))
            {
                below.newIntent(intent);
                return;
            }
            // The activity below is paused and stopped before the new one is created, whereas
            // Android pauses it first and stops it only once the new one is showing.
            below.windowFocusChanged(false).pause().stop();
        }
        requestCodes.add(requestCode);
        stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true)); // the shown window has the focus
        reportTop();
    }

    private static boolean isSingleTop(Activity activity)
    {
        try
        {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode
                    != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static void finish(int index)
    {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = controller.get();
        if (!finished.isDestroyed())
        {
            controller.pause().stop().destroy();
        }
        if (index == stack.size() && !stack.isEmpty())
        {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0)
            {
                // A result reaches only the activity directly below the one that finished on top;
                // results of activities finished lower in the stack are dropped, unlike on
                // Android, which delivers them to the caller.
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            below.restart().resume().windowFocusChanged(true);
        }
    }

    private static void reportTop()
    {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty())
        {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = stack.get(stack.size() - 1).get().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static void startService(Intent intent)
    {
        try
        {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null)
            {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            // The start id passed is the number of running services, not a count of this service's
            // starts as on Android, so two starts of one service can get the same id.
            controller.withIntent(intent).startCommand(0, services.size());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void stopService(ComponentName component)
    {
        for (Class<?> type : new ArrayList<>(services.keySet()))
        {
            if (type.getName().equals(component.getClassName()))
            {
                services.remove(type).destroy();
            }
        }
    }

    /** The phone joins the LAN's Wi-Fi: the system broadcasts it, and keeps the broadcast for receivers registered later. */
    public static void joinWifi()
    {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump();
    }

    /** Activity intents the app sent to other apps (the installer, the home screen ...), oldest first. */
    public static List<Intent> startedElsewhere()
    {
        return new ArrayList<>(elsewhere);
    }

    public static boolean isRunning(Class<? extends Service> service)
    {
        return services.containsKey(service);
    }

    /** The process ends when the app calls System.exit: recorded, and the call stops there. */
    private static void trapExit()
    {
        ExitTrap.install();
    }
}
