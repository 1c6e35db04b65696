/*
 * Tests reminders end to end under Robolectric. Reminder rows reach the hatirlatmalar table either
 * directly through hatirlatma or through the app's own dialogs. Each test then checks the rows,
 * the alarms held by the shadow alarm manager, the list rows, the notifications, or the screen a
 * notification opens. Alarm times are compared through yakin against times built from sonra
 * strings, which carry whole minutes only. ayarla works on whichever dialog was shown last and
 * alan builds fresh row views, so each call depends on the step just before it having opened that
 * dialog or filled that list.
 */
package com.zensato.calartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Reminders, their alarms and notifications, the screen the alarm opens, and the reboot. */
@RunWith(RobolectricTestRunner.class)
public class HatirlatmaTest extends Temel {

    /**
     * Reads the alarms the shadow of the app's alarm manager holds at the moment of the call, so
     * each call reflects every set and cancel so far; tests count them and read triggerAtTime or
     * the operation's saved intent.
     */
    private List<ScheduledAlarm> alarmlar() {
        return shadowOf(App.A_MNGR).getScheduledAlarms();
    }

    /**
     * Turns a {date, time} pair in the form sonra returns into epoch milliseconds in the default
     * time zone; the seconds are always zero because the text carries only hours and minutes.
     */
    private static long zaman(String[] tarih_saat) throws Exception {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(tarih_saat[0] + " " + tarih_saat[1]).getTime();
    }

    /**
     * Passes when the two millisecond values differ by less than 3000, so a trigger a second or
     * two off the minute-exact expectation still matches; a failure prints both values.
     */
    private static void yakin(long beklenen, long olan) {
        assertTrue("beklenen " + beklenen + ", olan " + olan, Math.abs(beklenen - olan) < 3000);
    }

    /**
     * Inserts a reminder row directly, with no dialog, with turu fixed to Dizi and a fixed image
     * path. It returns the row id from SQLiteDatabase.insert, and later tests query the hatirlatma
     * column with that id. An empty saat marks a reminder whose time is not yet known.
     */
    private long hatirlatma(String kanal, String saat, String program, String once, String kez) {
        ContentValues cv = new ContentValues();
        cv.put("kanal", kanal);
        cv.put("saat", saat);
        cv.put("program", program);
        cv.put("turu", "Dizi");
        cv.put("image_yol", "http://tvguide.example/resim/dizi.png");
        cv.put("dk_once", once);
        cv.put("k_kez", kez);
        return db().insert("hatirlatmalar", null, cv);
    }

    /** Picks the lead minutes (none below 0) and repeat in the reminder dialog, then saves. */
    private void ayarla(int sira, boolean surekli) {
        // Takes the latest dialog, so the caller must have just opened the reminder dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker np = d.findViewById(R.id.numberPicker_dakika);
        // A negative index leaves the picker untouched and keeps the lead already stored. In these
        // tests index 2 is saved as dk_once 10 and index 4 as 20.
        if (sira >= 0) {
            // NumberPicker.setValue does not call the value-change listener, so the listener is
            // called by hand first, the way a user scroll would report the change.
            shadowOf(np).getOnValueChangeListener().onValueChange(np, np.getValue(), sira);
            np.setValue(sira);
        }
        ((CheckBox) d.findViewById(R.id.checkBox_haftalik)).setChecked(surekli);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cihaz.bekle(0);
    }

    @Test
    public void yayindan_hatirlatma_kurulur_ve_hatirlatmalar_acilir() throws Exception {
        // A broadcast 15 minutes ahead with a 10-minute lead puts the alarm about 5 minutes in the
        // future, so it can still be scheduled.
        String[] z = sonra(15);
        program(z[0], "Deniz TV", "deniz", z[1], "Deniz Feneri", "Dizi");
        // Extras a to f carry channel, date, time, programme, type and image, in that order, and
        // they match the guide row above.
        Activity_40_Secilen_Yayin s = cihaz.ac(new Intent("android.intent.action.SECILEN").putExtra("a", "Deniz TV")
                .putExtra("b", z[0]).putExtra("c", z[1]).putExtra("d", "Deniz Feneri").putExtra("e", "Dizi")
                .putExtra("f", "http://tvguide.example/resim/dizi.png"));
        // The first button opens the reminder dialog; index 2 saves a 10-minute lead, once only.
        tikla(s, R.id.txt_secilen_btn1);
        ayarla(2, false);
        ekran(Activity_10_Hatirlatmalar.class);
        // Exactly one row holds the chosen values, and saat holds the broadcast's own HH:mm rather
        // than the alarm time.
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE kanal='Deniz TV' AND program='Deniz Feneri' AND saat=? AND turu='Dizi' AND dk_once='10' AND k_kez='1 KEZ'", z[1]));
        assertEquals(1, alarmlar().size());
        // The trigger is 10 minutes before the broadcast; a broadcast at 20:15, for example, gives
        // 20:05.
        yakin(zaman(z) - 10 * 60000, alarmlar().get(0).triggerAtTime);
    }

    /**
     * Builds a new row view from the adapter for position i and reads one TextView, so the result
     * is what the adapter would draw now, whatever is on screen.
     */
    private static String alan(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void hatirlatmalar_listesi_duzenle_sil_paylas() throws Exception {
        // 30 minutes ahead keeps even the 20-minute lead chosen later in the future.
        String[] z = sonra(30);
        program(z[0], "Deniz TV", "deniz", z[1], "Deniz Feneri", "Dizi");
        // Saved with an empty time; the list still shows it with the guide time z[1] and an alarm
        // 10 minutes earlier, as the first-row checks below show.
        hatirlatma("Deniz TV", "", "Deniz Feneri", "10", "1 KEZ");
        // This reminder has no guide broadcast, so its alarm column shows --:-- and no alarm is
        // scheduled for it.
        hatirlatma("Güneş TV", "09:00", "Yok Böyle", "0", "1 KEZ");
        // The main menu's third entry leads to the reminders list.
        tikla(cihaz.ac(new Intent("android.intent.action.ANA_SAYFA")), R.id.text_menu3);
        Activity_10_Hatirlatmalar h = ekran(Activity_10_Hatirlatmalar.class);
        ListView lv = h.findViewById(R.id.listView_h);
        // Row 0's alarm column is the broadcast time less the 10-minute lead, formatted HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(zaman(z) - 10 * 60000), alan(lv, 0, R.id.h_txt_alarm));
        assertEquals(z[1], alan(lv, 0, R.id.h_txt_saat));
        assertEquals("--:--", alan(lv, 1, R.id.h_txt_alarm));
        // Only the reminder that has a guide broadcast gets an alarm.
        assertEquals(1, alarmlar().size());

        // Tapping a row opens a choice dialog; its first entry reopens the reminder dialog.
        lv.performItemClick(null, 0, 0);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dia_hat_sec1)).performClick();
        // Index -1 keeps the picker as it is and only switches the reminder to repeating.
        ayarla(-1, true);
        // dk_once is still 10 because the picker was not touched.
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE program='Deniz Feneri' AND dk_once='10' AND k_kez='SÜREKLİ'"));
        lv.performItemClick(null, 0, 0);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dia_hat_sec1)).performClick();
        ayarla(4, true);
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE program='Deniz Feneri' AND dk_once='20' AND k_kez='SÜREKLİ'"));
        // Editing replaces the alarm rather than adding a second one: there is still one alarm,
        // now 20 minutes before the broadcast.
        assertEquals(1, alarmlar().size());
        yakin(zaman(z) - 20 * 60000, alarmlar().get(0).triggerAtTime);
        // Sending the alarm's PendingIntent by hand delivers it the way the alarm would.
        alarmlar().get(0).operation.send();
        cihaz.bekle(0);
        NotificationManager nm = (NotificationManager) cihaz.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text gives the lead as "20 dk. sonra", followed by the channel.
        assertEquals("20 dk. sonra - Deniz TV", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // A repeating reminder keeps its row after its alarm has gone off.
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE program='Deniz Feneri' AND k_kez='SÜREKLİ'"));

        // The list view is looked up again before use, after the changes above.
        lv = h.findViewById(R.id.listView_h);
        lv.performItemClick(null, 0, 0);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dia_hat_sec2)).performClick();
        cihaz.bekle(0);
        assertEquals(0, say("SELECT * FROM hatirlatmalar WHERE program='Deniz Feneri'"));
        assertTrue(alarmlar().isEmpty());
        lv = h.findViewById(R.id.listView_h);
        // Only the reminder without a guide broadcast is left, now at position 0.
        assertEquals(1, lv.getAdapter().getCount());

        lv.performItemClick(null, 0, 0);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dia_hat_sec3)).performClick();
        cihaz.bekle(0);
        // The share text is read from the EXTRA_INTENT of the first intent in cihaz.disari, so the
        // app's send intent arrives wrapped inside another intent.
        Intent paylas = cihaz.disari.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).contains("Program : Yok Böyle"));
    }

    @Test
    public void alarm_saati_dakika_yetmezse_saatten_odunc_alir_ve_satir_gorunumu() {
        // The screen is opened before any rows exist, and hatirlatmaOkuYukle is then called by
        // hand, so the rows are read as inserted, with no guide rows to match them.
        Activity_10_Hatirlatmalar h = cihaz.ac(new Intent(cihaz.app(), Activity_10_Hatirlatmalar.class));
        // Worked cases: 08:05 less 10 minutes gives 07:55 by borrowing an hour, 00:05 less 10
        // wraps back past midnight to 23:55, and a zero lead leaves 21:30 as it is.
        hatirlatma("Deniz TV", "08:05", "Sabah", "10", "1 KEZ");
        hatirlatma("Deniz TV", "00:05", "Gece", "10", "SÜREKLİ");
        hatirlatma("Deniz TV", "21:30", "Akşam", "0", "1 KEZ");
        h.hatirlatmaOkuYukle();
        ListView lv = h.findViewById(R.id.listView_h);
        assertEquals("07:55", alan(lv, 0, R.id.h_txt_alarm));
        assertEquals("23:55", alan(lv, 1, R.id.h_txt_alarm));
        assertEquals("21:30", alan(lv, 2, R.id.h_txt_alarm));
        // A nonzero lead is shown as "<-- 10 dk.Önce" and a zero lead as "<-- Saatinde".
        assertEquals("<-- 10 dk.Önce", alan(lv, 0, R.id.h_txt_once));
        assertEquals("<-- Saatinde", alan(lv, 2, R.id.h_txt_once));
        View satir = lv.getAdapter().getView(0, null, lv);
        // A row with a time shows the aktifalarm_60 icon; getCreatedFromResId tells which drawable
        // resource the ImageView received.
        assertEquals(R.drawable.aktifalarm_60, shadowOf(((ImageView) satir.findViewById(R.id.iv_secilen_int)).getDrawable()).getCreatedFromResId());
        // A reminder with an empty time shows --:-- and the solukalarm_60 icon. It is row 3, after
        // the three inserted above, since the list keeps insertion order here.
        hatirlatma("Deniz TV", "", "Yok", "5", "1 KEZ");
        h.hatirlatmaOkuYukle();
        lv = h.findViewById(R.id.listView_h);
        satir = lv.getAdapter().getView(3, null, lv);
        assertEquals("--:--", ((TextView) satir.findViewById(R.id.h_txt_alarm)).getText().toString());
        assertEquals(R.drawable.solukalarm_60, shadowOf(((ImageView) satir.findViewById(R.id.iv_secilen_int)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the trigger time of the first alarm whose PendingIntent carries the programme in its
     * Prog extra; if no alarm matches it throws an AssertionError naming the programme.
     */
    private long alarm(String program) {
        for (ScheduledAlarm a : alarmlar()) {
            if (program.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("Prog"))) {
                return a.triggerAtTime;
            }
        }
        throw new AssertionError("alarm yok: " + program);
    }

    @Test
    public void alarm_guncelle_ilk_gelecek_yayini_kurar_yayini_kalmayanin_saatini_siler() throws Exception {
        // Four broadcasts of one programme: one a minute ago, two at 2 and 4 minutes ahead, and
        // one a minute short of a day ahead. They are inserted out of order, so the earliest
        // future one must be found by time, not by row order.
        String[] gecmis = sonra(-1), ilk = sonra(2), sonraki = sonra(4), yarin = sonra(24 * 60 - 1);
        program(gecmis[0], "Deniz TV", "deniz", gecmis[1], "Haber", "Haber");
        program(yarin[0], "Deniz TV", "deniz", yarin[1], "Haber", "Haber");
        program(sonraki[0], "Deniz TV", "deniz", sonraki[1], "Haber", "Haber");
        program(ilk[0], "Deniz TV", "deniz", ilk[1], "Haber", "Haber");
        // kod is the row id, used below to find this reminder again.
        long kod = hatirlatma("Deniz TV", "", "Haber", "0", "1 KEZ");
        // The guide has no Haber on Güneş TV, so this reminder's time is expected to be cleared.
        hatirlatma("Güneş TV", "10:00", "Haber", "0", "1 KEZ");
        // The first of the month after next: more than 24 days ahead, and its text sorts below
        // today's on any day but a first.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 2);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String[] uzak = {new SimpleDateFormat("dd.MM.yyyy").format(c.getTime()), "12:00"};
        program(uzak[0], "Güneş TV", "gunes", uzak[1], "Uzak", "Dizi");
        hatirlatma("Güneş TV", "", "Uzak", "0", "1 KEZ");
        // Alarm_Guncelle goes through the reminders: one with a future broadcast gets an alarm and
        // its saat set to that broadcast, and one with no broadcast gets saat emptied.
        new Hatirlatma_Alarm_Guncelle().Alarm_Guncelle(cihaz.app(), App.Bugun());
        // Two alarms: one for Haber at its earliest future broadcast and one for Uzak; the Güneş
        // TV Haber reminder gets none.
        assertEquals(2, alarmlar().size());
        yakin(zaman(ilk), alarm("Haber"));
        yakin(zaman(uzak), alarm("Uzak"));
        // saat now holds the time of the first future broadcast, not the past one or the later
        // ones.
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE hatirlatma=? AND saat=?", String.valueOf(kod), ilk[1]));
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE kanal='Güneş TV' AND program='Haber' AND saat=''"));

        // Now, cut to whole seconds.
        long simdi = System.currentTimeMillis() / 1000 * 1000;
        // Alarm_Zamani returns, as text, the milliseconds from now to the broadcast less the lead.
        // A broadcast 2 minutes ahead is 60 to 120 seconds away once its seconds are dropped, so a
        // 5-minute lead gives between -240000 and -180000.
        yakin(zaman(ilk) - simdi - 5 * 60000, Long.parseLong(Hatirlatma_Alarm_Zamani(ilk, "5")));
        // A broadcast already past gives a negative value even with no lead.
        assertTrue(Long.parseLong(Hatirlatma_Alarm_Zamani(gecmis, "0")) < 0);
    }

    /**
     * Hands the date and time of a sonra pair, with the lead, to the static Alarm_Zamani.
     */
    private static String Hatirlatma_Alarm_Zamani(String[] z, String once) {
        return Hatirlatma_Alarm_Guncelle.Alarm_Zamani(z[0], z[1], once);
    }

    @Test
    public void alarm_calinca_oy_bildirim_ve_tek_seferlik_silinir() {
        long tek = hatirlatma("Deniz TV", "20:00", "Deniz Feneri", "10", "1 KEZ");
        long surekli = hatirlatma("Güneş TV", "21:00", "Gölgeler", "0", "SÜREKLİ");
        // start_Alarm takes every value as a string, the row id first. One reminder is once only
        // and the other is repeating.
        Hatirlatma_Alarm_Guncelle.start_Alarm(cihaz.app(), String.valueOf(tek), "10", "1 KEZ", "Deniz TV", "20:00", "Deniz Feneri", "Dizi", "http://tvguide.example/resim/dizi.png", "60000");
        Hatirlatma_Alarm_Guncelle.start_Alarm(cihaz.app(), String.valueOf(surekli), "0", "SÜREKLİ", "Güneş TV", "21:00", "Gölgeler", "Dizi", "x", "120000");
        // fireAlarm delivers each scheduled alarm at once, without waiting for its trigger time.
        for (ScheduledAlarm a : alarmlar()) {
            shadowOf(App.A_MNGR).fireAlarm(a);
        }
        cihaz.bekle(0);
        // Each fired alarm adds one reyting_oy row, dated today and marked YOK, so two alarms give
        // two rows.
        assertEquals(2, say("SELECT * FROM reyting_oy WHERE tarih=? AND int_kayit='YOK'", App.Bugun()));
        assertEquals(1, say("SELECT * FROM reyting_oy WHERE kanal='Deniz TV' AND program='Deniz Feneri'"));
        // The once-only reminder's row is removed, while the repeating one stays.
        assertEquals(0, say("SELECT * FROM hatirlatmalar WHERE hatirlatma=?", String.valueOf(tek)));
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE hatirlatma=?", String.valueOf(surekli)));

        NotificationManager nm = (NotificationManager) cihaz.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification the shadow returns here is the repeating reminder's; with a zero
        // lead the text starts with "Şimdi" and then gives the channel.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Gölgeler", shadowOf(n).getContentTitle().toString());
        assertEquals("Şimdi - Güneş TV", shadowOf(n).getContentText().toString());
        // The notification's content intent opens Activity_41_Alarmdan_Don.
        assertEquals(Activity_41_Alarmdan_Don.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bildirimden_acilan_ekran_hatirlatir_paylasir_ve_cikisi_sorar() throws Exception {
        String[] z = sonra(25);
        program(z[0], "Deniz TV", "deniz", z[1], "Deniz Feneri", "Dizi");
        long tek = hatirlatma("Deniz TV", z[1], "Deniz Feneri", "5", "1 KEZ");
        // This image path differs from the row's, so a request for film.png shows that the screen
        // loads the image handed over by the alarm.
        Hatirlatma_Alarm_Guncelle.start_Alarm(cihaz.app(), String.valueOf(tek), "5", "1 KEZ", "Deniz TV", z[1], "Deniz Feneri", "Dizi", "http://tvguide.example/resim/film.png", "1000");
        shadowOf(App.A_MNGR).fireAlarm(alarmlar().get(0));
        cihaz.bekle(0);
        NotificationManager nm = (NotificationManager) cihaz.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent acts as the tap on the notification.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Activity_41_Alarmdan_Don d = ekran(Activity_41_Alarmdan_Don.class);
        assertEquals("Deniz TV", ((TextView) d.findViewById(R.id.A_Don_Kanal)).getText().toString());
        assertEquals(z[1], ((TextView) d.findViewById(R.id.A_Don_Saat)).getText().toString());
        assertEquals("Deniz Feneri", ((TextView) d.findViewById(R.id.A_Don_Prog)).getText().toString());
        // Waits up to 10000 ms until the test server has been asked for the image.
        cihaz.bekle(10000, () -> sunucu.istekler.contains("/resim/film.png"));

        // The second button shares the programme.
        tikla(d, R.id.txt_Don_btn2);
        Intent paylas = cihaz.disari.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).contains("Program : Deniz Feneri"));

        // Back asks for confirmation instead of closing the screen.
        d.onBackPressed();
        cihaz.bekle(0);
        assertEquals("Çıkmak istiyor musunuz ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        tikla(d, R.id.txt_Don_btn1);
        AlertDialog iptal = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker np = iptal.findViewById(R.id.numberPicker_dakika);
        // Index 3 is picked and then dropped with the negative button; the save that follows
        // stores lead 0, so the cancelled pick is not kept.
        shadowOf(np).getOnValueChangeListener().onValueChange(np, 0, 3);
        iptal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tikla(d, R.id.txt_Don_btn1);
        // Saving closes the screen and stores the reminder as repeating, with the lead still at 0.
        ayarla(-1, true);
        assertTrue(d.isFinishing());
        assertEquals(1, say("SELECT * FROM hatirlatmalar WHERE kanal='Deniz TV' AND program='Deniz Feneri' AND saat=? AND turu='Dizi' AND dk_once='0' AND k_kez='SÜREKLİ'", z[1]));
        assertEquals(1, alarmlar().size());
        // With a zero lead, the alarm falls at the broadcast time itself.
        yakin(zaman(z), alarmlar().get(0).triggerAtTime);
    }

    @Test
    public void yeniden_baslatmada_alarmlar_tekrar_kurulur() throws Exception {
        String[] z = sonra(20);
        program(z[0], "Deniz TV", "deniz", z[1], "Deniz Feneri", "Dizi");
        // Only a database row exists; no alarm is set for it before the broadcast below.
        hatirlatma("Deniz TV", z[1], "Deniz Feneri", "5", "SÜREKLİ");
        // The wait ends once an alarm exists and cihaz.servisler is empty again.
        cihaz.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        cihaz.bekle(5000, () -> !alarmlar().isEmpty() && cihaz.servisler.isEmpty());
        assertEquals(1, alarmlar().size());
        // The rebuilt alarm is 5 minutes before the broadcast, as the row's lead says.
        yakin(zaman(z) - 5 * 60000, alarmlar().get(0).triggerAtTime);
        assertTrue(cihaz.servisler.isEmpty());
    }
}
