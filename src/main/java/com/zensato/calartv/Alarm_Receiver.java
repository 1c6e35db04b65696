/*
 * Handles a fired reminder alarm. It wakes the screen briefly, writes a rating row for today with
 * the channel and program, posts a notification that opens Activity_41_Alarmdan_Don with the same
 * extras, and deletes the reminder if it was a one-time one. It uses App.A_Context, which
 * App.onCreate sets.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

@SuppressLint("Wakelock")

public class Alarm_Receiver extends BroadcastReceiver {

@Override
public void onReceive(Context context,Intent Alarm_Intent_Gelen) {

    PowerManager pm = (PowerManager) App.A_Context.getSystemService(Context.POWER_SERVICE);
    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |  PowerManager.ACQUIRE_CAUSES_WAKEUP, "My wakelook");
    // The 3000 ms timeout releases the lock by itself, so it is never released explicitly.
    wakeLock.acquire(3000);

    Veritabani vt = new Veritabani(context);
    String g_kod_No = Alarm_Intent_Gelen.getStringExtra("Kod_No");
    String g_once = Alarm_Intent_Gelen.getStringExtra("Once");
    String g_k_kez = Alarm_Intent_Gelen.getStringExtra("K_Kez");
    String g_kanal = Alarm_Intent_Gelen.getStringExtra("Kanal");
    String g_saat = Alarm_Intent_Gelen.getStringExtra("Saat");
    String g_prog = Alarm_Intent_Gelen.getStringExtra("Prog");
    String g_turu = Alarm_Intent_Gelen.getStringExtra("Turu");
    String g_yol = Alarm_Intent_Gelen.getStringExtra("Yol");

    // Refreshes App.Bugun, which becomes the rating row's tarih.
    App.Bugun();

    //reyting kaydı yap
    try {
        SQLiteDatabase db= vt.getWritableDatabase() ;

        ContentValues cv0 = new ContentValues();
        cv0.put("tarih", App.Bugun);
        cv0.put("kanal", g_kanal);
        cv0.put("program", g_prog);
        cv0.put("int_kayit", "YOK");
        db.insert("reyting_oy", null, cv0);
        Log.i("REYT", "reyting kayıt yapıldı");
        db.close();vt.close();

    } catch( Exception  ee)
    {
        Log.i("Hata", "reyting kayıtı yapılamadı");
    }


        // hatırlatıcı işlemleri
        int requestID = Integer.valueOf(g_kod_No);
        String kac_dk;
        // "0" shows as now; otherwise, for example, "15" gives the ticker "15 dk. sonra Program
        // Başlıyor...".
        if (g_once.equals("0")) {
            kac_dk = "Şimdi ";
        } else
            kac_dk = g_once + " dk. sonra ";

        String uyari = kac_dk + "Program Başlıyor...";
        String baslik = g_prog;
        String Icerik = kac_dk + "- " + g_kanal;
        Intent intent = new Intent(App.A_Context, Activity_41_Alarmdan_Don.class);
        intent.putExtra("Kod_No", g_kod_No);
        intent.putExtra("Once", g_once);
        intent.putExtra("K_Kez", g_k_kez);
        intent.putExtra("Kanal", g_kanal);
        intent.putExtra("Saat", g_saat);
        intent.putExtra("Prog", g_prog);
        intent.putExtra("Turu", g_turu);
        intent.putExtra("Yol", g_yol);
        // NotificationCompat reads the array as alternating off and on durations in milliseconds,
        // starting with a delay of 0.
        long[] vibrate = new long[]{0, 100, 200, 300, 0, 100, 200, 300, 0, 100, 200, 300, 0, 100, 200, 300, 0, 100, 200, 300, 5000};
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The reminder code is the request code, so each reminder gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(App.A_Context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder bildirim = new NotificationCompat.Builder(App.A_Context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(uyari)
                .setContentTitle(baslik)
                .setContentText(Icerik)
                .setContentIntent(clickPendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLights(Color.YELLOW, 300, 300)
                .setAutoCancel(true)
                .setVibrate(vibrate);
        NotificationManager notificationManager = (NotificationManager) App.A_Context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new reminder replaces the one still shown.
        notificationManager.notify(0, bildirim.build());

        // Only one-time reminders are removed, by matching the hatirlatma column against Kod_No;
        // "SÜREKLİ" rows stay.
        if (g_k_kez.equals("1 KEZ")) {
            SQLiteDatabase AR_db = new Veritabani(App.A_Context).getWritableDatabase();
            AR_db.delete("hatirlatmalar", "hatirlatma=?", new String[]{g_kod_No});
            AR_db.close();
        }

    }
}
