package com.lorrimex.englishlisteningalllevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test helper that plays Android's part under Robolectric: it serves stubs/www, launches the app
 * from its launcher intent, and starts or stops the activities and the service the app asks for.
 */
public class AppDriver {
    public static StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public ServiceController<? extends Service> service;

    /** Serves stubs/www and points the app's catalogue and more-apps addresses at it. */
    public static void serve() throws Exception {
        if (server == null) {
            server = StubServer.start(new File("stubs/www"));
        }
        setCatalogue("EnglishConversationJson.txt", "EnglishConversationJson.txt");
        System.setProperty("moreapp.url", server.url("more_app_json.xml"));
        System.setProperty("moreapp.backup", server.url("more_app_json.xml"));
    }

    /** A local address that takes a download and answers nothing; closing it fails the download. */
    public static ServerSocket held() throws IOException {
        return new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    public static String url(ServerSocket held) {
        return "http://127.0.0.1:" + held.getLocalPort() + "/";
    }

    public static void setCatalogue(String main, String backup) {
        System.setProperty("catalogue.url", server.url(main));
        System.setProperty("catalogue.backup", server.url(backup));
    }

    /** Starts the launcher activity and follows what it starts until MainActivity is up. */
    public Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity loading = start(launcher);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || loading.isFinishing()
                || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(app).peekNextStartedActivity() != null ? follow() : loading;
    }

    /** Builds and shows the activity of the next intent the app started, as Android would. */
    public Activity follow() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        pump(0);
        return controller.get();
    }

    /** Runs the main looper for ms of app time, starting and stopping the service as asked. */
    public void pump(long ms) throws Exception {
        long step = 50;
        for (long done = 0; done <= ms; done += step) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            serviceRequests();
            if (done < ms) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(step, ms - done)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void serviceRequests() throws Exception {
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            if (service != null && service.get().getClass().getName().equals(stopped.getComponent() == null
                    ? "" : stopped.getComponent().getClassName())) {
                service.destroy();
                service = null;
                setRunning(null);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                service = Robolectric.buildService(cls, started).create();
                setRunning(started.getComponent());
            }
            service.withIntent(started).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setRunning(ComponentName component) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (component != null) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = component;
            running.add(info);
        }
        shadowOf(manager).setServices(running);
    }

    /** Pumps until the condition holds, for at most 20 s of real time. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            pump(0);
        }
    }

    /** Taps the item of a list, pager or grid of the activity that shows the text. */
    public void tap(Activity activity, int listId, String text) throws Exception {
        android.view.ViewGroup list = activity.findViewById(listId);
        ArrayList<android.view.View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                pump(0);
                return;
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    /** Launches the app and opens a book's player: from the featured pager, or through its category. */
    public Activity openBook(String category, String title) throws Exception {
        // a tall screen, so every category row is laid out
        RuntimeEnvironment.setQualifiers("h1200dp");
        Activity main = launch();
        if (category == null) {
            tap(main, R.id.viewpagerNoibat, title);
        } else {
            tap(main, R.id.listTheloai, category);
            tap(follow(), R.id.ryBookDS, title);
        }
        return follow();
    }

    /** Presses Back on the top activity; a finished one is destroyed and the one below resumed. Returns the top one. */
    public Activity back() throws Exception {
        activities.get(activities.size() - 1).get().onBackPressed();
        pump(0);
        return closeFinished();
    }

    /** Pumps 50 ms steps at about real pace (the service's timer is real time) until the condition holds; returns the app ms taken. */
    public long pumpUntil(Callable<Boolean> condition) throws Exception {
        long start = android.os.SystemClock.uptimeMillis();
        while (!condition.call()) {
            if (android.os.SystemClock.uptimeMillis() - start > 30000) {
                throw new AssertionError("timed out pumping");
            }
            Thread.sleep(40);
            pump(50);
        }
        return android.os.SystemClock.uptimeMillis() - start;
    }

    /** Destroys the activities the app finished and brings back the one left on top. */
    public Activity closeFinished() throws Exception {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                activities.remove(i).pause().stop().destroy();
            }
        }
        pump(0);
        if (activities.isEmpty()) {
            return null;
        }
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        top.pause().resume();
        pump(0);
        return top.get();
    }
}
