/*
 * Base class for the Robolectric tests. Before each test it starts a new test server and a new
 * Cihaz, and after each test it stops the server. Its helpers write rows straight into the app's
 * database, count query results, give times relative to now in the guide's text form, and click
 * views or wait for a screen through cihaz.
 */
package com.zensato.calartv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import sunucu.Yedek_Sunucu;

/** What the tests share: the replacement servers, the device and the app's stores. */
public abstract class Temel {

    Yedek_Sunucu sunucu;
    Cihaz cihaz;

    @Before
    public void kur() throws Exception {
        sunucu = Yedek_Sunucu.baslat();
        cihaz = new Cihaz();
    }

    @After
    public void kaldir() {
        // Stopping also clears the proxy properties that baslat set.
        sunucu.durdur();
    }

    SharedPreferences tercih() {
        return PreferenceManager.getDefaultSharedPreferences(cihaz.app());
    }

    private Veritabani vt;

    /**
     * The Veritabani helper is created on first use in each test, after kur has made cihaz; every
     * call returns its writable database.
     */
    SQLiteDatabase db() {
        if (vt == null) {
            vt = new Veritabani(cihaz.app());
        }
        return vt.getWritableDatabase();
    }

    /**
     * Counts the rows a query returns; args fill the ? placeholders in order, and the cursor is
     * closed on return.
     */
    int say(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    void program(String tarih, String kanal, String logo, String saat, String ad, String tur) {
        ContentValues cv = new ContentValues();
        cv.put("tarih", tarih);
        cv.put("logo", logo);
        cv.put("kanal", kanal);
        cv.put("saat", saat);
        cv.put("program_adi", ad);
        cv.put("turu", tur);
        cv.put("image_yol", "http://tvguide.example/resim/dizi.png");
        db().insert("tv_programlar", null, cv);
    }

    void oy(String tarih, String kanal, String program, String durum) {
        ContentValues cv = new ContentValues();
        cv.put("tarih", tarih);
        cv.put("kanal", kanal);
        cv.put("program", program);
        cv.put("int_kayit", durum);
        db().insert("reyting_oy", null, cv);
    }

    /** Date and time, as the guide writes them, so many minutes from now. */
    static String[] sonra(int dakika) {
        // 60000L keeps the product in long, and negative minutes give past times; the HH:mm format
        // drops the seconds.
        Date d = new Date(System.currentTimeMillis() + dakika * 60000L);
        return new String[] {new SimpleDateFormat("dd.MM.yyyy").format(d), new SimpleDateFormat("HH:mm").format(d)};
    }

    void cevrimdisi() {
        // Marks every network the connectivity manager knows as disconnected.
        ConnectivityManager cm = (ConnectivityManager) cihaz.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(ni.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ni.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps a view and lets the app open what it asks for. */
    void tikla(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when the view has no click listener, so tapping a view the
        // app never wired fails here.
        assertTrue(v.performClick());
        cihaz.bekle(0);
    }

    /** Waits until the app shows a screen of this class, and returns it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T ekran(Class<T> c) {
        cihaz.bekle(10000, () -> c.isInstance(cihaz.son_ekran()));
        assertTrue("beklenen ekran " + c.getSimpleName() + ", açık olan " + cihaz.son_ekran(), c.isInstance(cihaz.son_ekran()));
        // The unchecked cast is guarded by the isInstance assertion just above it.
        return (T) cihaz.son_ekran();
    }
}
