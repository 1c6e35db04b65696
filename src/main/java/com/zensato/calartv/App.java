/*
 * Sets up static state that the rest of the app reads at process start: the alarm manager, the
 * application context, the shared interstitial with its loaded flag and entry marker, a
 * connectivity flag, and date strings. Static helpers format today's date or a date some days
 * back, check connectivity, build a device-derived ID and load or show the ad.
 */
package com.zensato.calartv;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class App extends Application {

    public static AlarmManager A_MNGR;
    public static Context A_Context;
    public static InterstitialAd reklam_sayfa;
    /**
     * Set by the ad listeners and read by screens to choose between showing an ad and acting at
     * once.
     */
    public static Boolean reklam_yuklendi = false;
    /**
     * "BOS" means that no action is waiting for an ad to close.
     */
    public static String reklam_giris_yeri ="BOS";
    public static AdRequest adRequest;
    public static boolean isConnected = false;
    public static String Bugun = null, Bul_Gun=null, Bul_Gun_Baslik=null;

    public void onCreate () {
        super.onCreate();

        A_MNGR = (AlarmManager)getSystemService(ALARM_SERVICE);
        A_Context = getApplicationContext();

        reklam_sayfa = new InterstitialAd(this);
        reklam_sayfa.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        reklam_sayfa.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                reklam_yuklendi = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                reklam_yuklendi = false;                // reklam yüklenemezse
                reklam_giris_yeri = "BOS";
            }
            // This default close handler does nothing for the "40_" markers and only reloads;
            // screens such as Activity_41 replace this listener with their own.
            @Override
            public void onAdClosed() {
                if (reklam_giris_yeri.equals("40_GERİ_TUS")) {
                } else if (reklam_giris_yeri.equals("40_MENU_TUS")) {
                }
                load_reklam_sayfa();
            }
        });
        load_reklam_sayfa();
    }

    public static void load_reklam_sayfa() {
        adRequest = new AdRequest.Builder().build();
        reklam_sayfa.loadAd(adRequest);
    }

    /**
     * Formats the current local date as dd.MM.yyyy, stores it in the static Bugun and returns it.
     */
    public static String Bugun() {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat sdformat = new SimpleDateFormat("dd.MM.yyyy");
        Bugun = sdformat.format(takvim.getTime());
        return Bugun;
    }

    /**
     * Steps back Gun_Once days from today, so 0 gives today and 1 gives yesterday. It sets Bul_Gun
     * as dd.MM.yyyy and Bul_Gun_Baslik with the weekday name in the default locale. On a
     * ParseException the earlier Bul_Gun is returned unchanged.
     */
    public static String Bulunan_Gun(Integer Gun_Once) {
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat bFormat = new SimpleDateFormat("dd.MM.yyyy , EEEE");
        // Format then parse truncates to local midnight before the days are stepped back.
        String str_bugun = dFormat.format(takvim.getTime());
        try {
            Date date_bugun = dFormat.parse(str_bugun);
            // Calendar steps back whole calendar days, so a daylight-saving change in between
            // does not move the result onto another date.
            takvim.setTime(date_bugun);
            takvim.add(Calendar.DATE, -Gun_Once);
            Long Zaman = takvim.getTimeInMillis();

            Bul_Gun         = dFormat.format(Zaman);
            Bul_Gun_Baslik  = bFormat.format(Zaman);

            Log.i("Zaman", Bul_Gun);
            Log.i("Zaman", Bul_Gun_Baslik);
        } catch (ParseException e) { }

        return Bul_Gun;
    }

    /**
     * Does nothing when no ad is loaded, so onAdClosed and its marker handling run only when an ad
     * was actually shown.
     */
    public static void show_reklam_sayfa() {
        if(reklam_sayfa.isLoaded()) {
            reklam_sayfa.show();
        }
    }

    /**
     * Returns true at the first network reported as CONNECTED and mirrors the result in
     * isConnected. A missing manager or network list counts as not connected.
     */
    public static boolean isNetworkAvailable(Context c) {             // internet bağlantısı test ediliyor
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        return true;
                    }
                }
            }
        }
        isConnected = false;
        return false;
    }

    /**
     * Builds "35" followed by seven digits, each the length mod 10 of a Build field. It makes a
     * UUID from that string's hash and the serial's hash, and uses the text "serial" when the
     * field can't be read by reflection.
     */
    public static String getUniquePseudoID()    {
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial;
        String s;
        try   {
            serial = Build.class.getField("SERIAL").get(null).toString();
            s = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }   catch (Exception e)   {
            serial = "serial";
            s = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return s;
    }

}
