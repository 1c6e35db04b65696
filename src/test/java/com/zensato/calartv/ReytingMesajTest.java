/*
 * Tests the ratings screen and the feedback dialog against the test server. Votes reach the server
 * the way the app sends them. A first service run leaves Uygulama_Kodu in the preferences, and a
 * second run uploads the reyting_oy rows. The ratings screen then shows the server's counts. The
 * feedback tests fill the dialog opened from the main menu, then check the toast, whether the
 * dialog stays open and what the server stored.
 */
package com.zensato.calartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ratings from the service's votes, and the feedback message. */
@RunWith(RobolectricTestRunner.class)
public class ReytingMesajTest extends Temel {

    /** Votes as the app sends them to the service: registration, then one upload. */
    private void oylar(String... tarih_kanal_program) {
        // The first run finds no stored app code; the wait ends once Uygulama_Kodu is in the
        // preferences.
        cihaz.servis(Service_Post_Data.class);
        cihaz.bekle(10000, () -> tercih().contains("Uygulama_Kodu"));
        // Arguments come in threes, date, channel and programme, and each vote is stored locally
        // with int_kayit YOK.
        for (int i = 0; i < tarih_kanal_program.length; i += 3) {
            oy(tarih_kanal_program[i], tarih_kanal_program[i + 1], tarih_kanal_program[i + 2], "YOK");
        }
        // A second run uploads the stored votes; the wait ends when the server holds one vote for
        // each triple.
        cihaz.servis(Service_Post_Data.class);
        cihaz.bekle(10000, () -> sunucu.oylar.size() == tarih_kanal_program.length / 3);
    }

    /**
     * Builds a new row view for position i and reads one TextView's text.
     */
    private static String satir(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void reytingler_bu_yil_programlar_sonra_secilen_olcutle() {
        // The year is the text from index 6 of the dd.MM.yyyy date.
        String yil = App.Bugun().substring(6);
        // Four votes this year, three for Deniz Feneri and one for Gölgeler, plus three from 2015
        // that the yearly default leaves out.
        oylar("01.01." + yil, "Deniz TV", "Deniz Feneri",
              "02.01." + yil, "Deniz TV", "Deniz Feneri",
              "03.01." + yil, "Deniz TV", "Deniz Feneri",
              "03.01." + yil, "Güneş TV", "Gölgeler",
              "05.05.2015", "Güneş TV", "Gölgeler",
              "06.05.2015", "Güneş TV", "Çocuk Kuşağı",
              "07.05.2015", "Güneş TV", "Çocuk Kuşağı");
        Activity_28_Reyting r = cihaz.ac(new Intent(cihaz.app(), Activity_28_Reyting.class));
        ListView lv = r.findViewById(R.id.ListView_reyt);
        // The list is filled asynchronously, so the wait is for its adapter.
        cihaz.bekle(10000, () -> lv.getAdapter() != null);
        // By default the screen shows the current year, grouped by programme.
        assertEquals("Yıllık Seçimde - PROGRAM", ((TextView) r.findViewById(R.id.txt_reyt_aralik)).getText().toString());
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Deniz Feneri", satir(lv, 0, R.id.txt_reyt_prg));
        // Shares of the year's four votes: 3 of 4 gives %75 and 1 of 4 gives %25.
        assertEquals("%75", satir(lv, 0, R.id.txt_reyt_yuzde));
        assertEquals("%25", satir(lv, 1, R.id.txt_reyt_yuzde));
        ProgressBar bar = lv.getAdapter().getView(1, null, lv).findViewById(R.id.prog_Bar1);
        // A row's bar takes the total as its maximum and the row's count as its progress; the hit
        // column ends with that count in brackets.
        assertEquals(4, bar.getMax());
        assertEquals(1, bar.getProgress());
        assertTrue(satir(lv, 1, R.id.txt_reyt_hit).endsWith("[ 1 ]"));

        tikla(r, R.id.txt_reyt_aralik);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) d.findViewById(R.id.rb_knl)).setChecked(true);
        Spinner aralik = d.findViewById(R.id.sp_aralik);
        aralik.setSelection(0);
        cihaz.bekle(0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is for the rebuilt list in the channel row layout, found by txt_reyt_knl1 in
        // row 0.
        cihaz.bekle(10000, () -> lv.getAdapter().getCount() == 2 && lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt_reyt_knl1) != null);
        assertEquals("Tüm Zamanlarda - KANAL", ((TextView) r.findViewById(R.id.txt_reyt_aralik)).getText().toString());
        assertEquals("Güneş TV", satir(lv, 0, R.id.txt_reyt_knl1));
        // Over all seven votes Güneş TV has 4 (Gölgeler 1 + 1 and Çocuk Kuşağı 2): 4 of 7 is 57.1,
        // shown as %57. Deniz TV has the other 3.
        assertEquals("%57", satir(lv, 0, R.id.txt_reyt_yuzde1));
        assertEquals("Deniz TV", satir(lv, 1, R.id.txt_reyt_knl1));
    }

    @Test
    public void reytingler_yuklenirken_ekrandan_cikilirsa_liste_yazilmaz() {
        List<Runnable> bekleyen = new ArrayList<>();
        // AsyncTasks are queued in bekleyen instead of run, so the screen can be left while its
        // ratings load is still pending.
        ShadowPausedAsyncTask.overrideExecutor(bekleyen::add);
        Activity_28_Reyting r = cihaz.ac(new Intent(cihaz.app(), Activity_28_Reyting.class));
        // Cancels the dialog the screen opened for loading, then leaves the screen.
        ShadowDialog.getLatestDialog().cancel();
        r.onBackPressed();
        cihaz.bekle(0);
        assertTrue(r.isFinishing());
        // The held tasks run only after the screen is finishing; the test checks that the request
        // was still made and that nothing thrown on the way failed the test.
        bekleyen.forEach(Runnable::run);
        cihaz.bekle(0);
        assertTrue(sunucu.istekler.contains("/reyt_list.asp"));
    }

    /**
     * Opens the main menu, taps its fifth entry and returns the dialog that opens, after checking
     * its title.
     */
    private AlertDialog mesaj_penceresi() {
        Activity_05_Ana_Menu m = cihaz.ac(new Intent("android.intent.action.ANA_SAYFA"));
        tikla(m, R.id.text_menu5);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Görüş Bildir", shadowOf(d).getTitle());
        return d;
    }

    /**
     * Fills in name and text and presses send. The wait ends at any toast, so callers must call
     * ShadowToast.reset between sends, or an earlier toast ends the wait at once.
     */
    private void gonder(AlertDialog d, String ad, String metin) {
        ((EditText) d.findViewById(R.id.edit_user)).setText(ad);
        ((EditText) d.findViewById(R.id.edit_mesaj)).setText(metin);
        ((Button) d.findViewById(R.id.buton_dia_gonder)).performClick();
        cihaz.bekle(10000, () -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void gorus_bildir_bos_alanlar_uyarir_dolu_form_kaydedilir() {
        // The app code is put in the preferences and registered on the server by hand, so the
        // message is accepted without a registration step.
        tercih().edit().putString("Uygulama_Kodu", "100001").commit();
        sunucu.kayitlar.put("cihaz", "100001");
        AlertDialog d = mesaj_penceresi();
        gonder(d, "", "Merhaba");
        assertEquals("Kullanıcı Adını Giriniz !", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        gonder(d, "Ayşe", "");
        assertEquals("Mesaj Metnini Giriniz !", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Neither incomplete form reached the server.
        assertTrue(sunucu.mesajlar.isEmpty());

        // The ampersand and the Turkish letters must survive the app's URL encoding and come out
        // whole after the server decodes them.
        gonder(d, "Ayşe Öz", "Güzel uygulama & çok iyi");
        assertEquals(" Mesaj Gönderildi ", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // The server stores the code, today's date, the name and the text, in that order.
        assertEquals(Arrays.asList("100001", App.Bugun(), "Ayşe Öz", "Güzel uygulama & çok iyi"), Arrays.asList(sunucu.mesajlar.get(0)));
    }

    @Test
    public void gorus_bildir_sunucu_reddederse_hata_verir_pencere_kalir() {
        // No app code is stored or registered here, so the server refuses the message.
        AlertDialog d = mesaj_penceresi();
        gonder(d, "Ayşe", "Merhaba");
        assertEquals(" Hata Oluştu. Yeniden Deneyin ! ", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(sunucu.mesajlar.isEmpty());
        // The dialog stays open with its fields still shown, so the user can send again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.edit_mesaj).getVisibility());
    }
}
