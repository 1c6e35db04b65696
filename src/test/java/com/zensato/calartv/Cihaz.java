/*
 * Plays the Android system for Robolectric tests. It keeps every activity it built in ekranlar,
 * the services still running in servisler, and intents that resolve outside the app in disari. ac
 * and servis resolve an intent through the package manager to a class named in the manifest and
 * build it. bekle runs the main looper, drains the queues of started activities and services into
 * those builders, and destroys services that called stopSelf. Anything the app starts is therefore
 * only opened while a test is inside bekle.
 */
package com.zensato.calartv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device for the tests and the start: builds the activities and services the app asks
 * for, resolving implicit intents through the manifest, while the main looper runs.
 */
public class Cihaz {

    /**
     * Static, so it is set before any Cihaz is built. When true, each built screen's visible texts
     * and each started service name are printed.
     */
    public static boolean yazdir = false;
    /**
     * Kept in build order; son_ekran returns the last one.
     */
    public final List<Activity> ekranlar = new ArrayList<>();
    /**
     * Holds only services that have not yet stopped themselves, because bekle removes and destroys
     * those.
     */
    public final List<ServiceController<? extends Service>> servisler = new ArrayList<>();
    /** Intents for other apps, such as the share chooser. */
    public final List<Intent> disari = new ArrayList<>();
    /**
     * Gives every start a new startId: 1 for the first, 2 for the next, and so on.
     */
    private int baslatma_no = 0;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity as the manifest names it. */
    public Activity baslat() {
        // Limiting the intent to the app's own package makes resolution pick this app's launcher
        // activity.
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        return ac(i);
    }

    /** Builds the activity an intent resolves to. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T ac(Intent intent) {
        ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
        if (ri == null) {
            throw new AssertionError("Çözülemeyen intent: " + intent);
        }
        try {
            Class<T> c = (Class<T>) Class.forName(ri.activityInfo.name);
            // setup takes the activity through creation to a resumed, visible state before it is
            // recorded.
            T a = Robolectric.buildActivity(c, intent).setup().get();
            ekranlar.add(a);
            if (yazdir) {
                StringBuilder metin = new StringBuilder();
                metinler(a.getWindow().getDecorView(), metin);
                System.out.println("=== EKRAN " + c.getSimpleName() + ":" + metin);
            }
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE is skipped together with all its
     * children, and an empty TextView adds nothing. Two labels give " [A] [B]".
     */
    private static void metinler(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                metinler(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Starts a service as Android does: onCreate, then onStartCommand. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T servis(Intent intent) {
        ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
        if (ri == null) {
            throw new AssertionError("Çözülemeyen servis: " + intent);
        }
        try {
            Class<T> c = (Class<T>) Class.forName(ri.serviceInfo.name);
            // Create, then startCommand with flags 0 and the next startId, which matches the order
            // Android uses.
            ServiceController<T> sc = Robolectric.buildService(c, intent).create().startCommand(0, ++baslatma_no);
            servisler.add(sc);
            if (yazdir) {
                System.out.println("=== SERVİS " + c.getSimpleName());
            }
            return sc.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends Service> T servis(Class<T> c) {
        return servis(new Intent(app(), c));
    }

    /**
     * Runs the main looper for up to ms milliseconds, opening what the app starts, until
     * bitti says the wait is over. Services that stopped themselves are destroyed.
     */
    public void bekle(long ms, java.util.function.BooleanSupplier bitti) {
        ShadowApplication sa = shadowOf(app());
        // The deadline is in nanoseconds: ms 10000 becomes 10,000,000,000 ns past now.
        long son = System.nanoTime() + ms * 1000000;
        // A do-while, so bekle(0) still makes exactly one full pass, which tests use right after a
        // click.
        do {
            // Runs every task already posted to the main looper before the start queues are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent i;
            // Services built here may start more services; the loop keeps draining until the queue
            // is empty.
            while ((i = sa.getNextStartedService()) != null) {
                servis(i);
            }
            while ((i = sa.getNextStartedActivity()) != null) {
                ResolveInfo ri = app().getPackageManager().resolveActivity(i, 0);
                // Only this app's activities are built. Anything else, such as a share chooser,
                // goes to disari for the test to inspect.
                if (ri != null && ri.activityInfo.packageName.equals(app().getPackageName())) {
                    ac(i);
                } else {
                    disari.add(i);
                }
            }
            // Iterates over a copy because matching controllers are removed from servisler inside
            // the loop.
            for (ServiceController<? extends Service> sc : new ArrayList<>(servisler)) {
                if (shadowOf(sc.get()).isStoppedBySelf()) {
                    servisler.remove(sc);
                    sc.destroy();
                }
            }
            // Checked after every pass, so a condition that is already true ends the wait after
            // one pass.
            if (bitti.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping between passes gives other threads time to post results before the
                // looper runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.nanoTime() < son);
    }

    public void bekle(long ms) {
        bekle(ms, () -> false);
    }

    public Activity son_ekran() {
        // Throws if no activity has been built yet.
        return ekranlar.get(ekranlar.size() - 1);
    }
}
