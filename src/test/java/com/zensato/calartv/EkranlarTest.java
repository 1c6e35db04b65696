/*
 * Drives the app's screens through Cihaz the way a user would: it opens screens by intent or from
 * the main menu, clicks views through tikla, reads list rows from each adapter, and checks which
 * activity is built next. Rows seeded with program, and the requests the server recorded, decide
 * what lists show and whether a guide download happened. The navigation tests loop over tables of
 * screens and icon ids. They open a screen afresh for every click, because the code asserts that a
 * click finishes the screen it was made on.
 */
package com.zensato.calartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Channels, a channel's days, search, the programme screen, the offline screen and navigation. */
@RunWith(RobolectricTestRunner.class)
public class EkranlarTest extends Temel {

    private Activity_05_Ana_Menu menu() {
        // Opens the main menu through its implicit action, which Cihaz resolves from the manifest.
        return cihaz.ac(new Intent("android.intent.action.ANA_SAYFA"));
    }

    /**
     * Reads the adapter instead of the visible rows. Every position gets a fresh view from getView
     * with no recycled view, so rows that would be off screen are counted too.
     */
    private static List<String> satirlar(Activity a, int liste, int metin) {
        ListView lv = a.findViewById(liste);
        ListAdapter ad = lv.getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            l.add(((TextView) ad.getView(i, null, lv).findViewById(metin)).getText().toString());
        }
        return l;
    }

    private void satir_tikla(Activity a, int liste, int sira) {
        ListView lv = a.findViewById(liste);
        // Clicks the row with its position also used as its id. bekle(0) then opens whatever
        // screen the click started.
        lv.performItemClick(lv.getAdapter().getView(sira, null, lv), sira, sira);
        cihaz.bekle(0);
    }

    private static int resim(ImageView iv) {
        // Compares icons by the resource id the drawable was created from.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void kanal_listesi_bos_gunde_rehberi_bir_kez_indirir_ve_arama_kutusu_suzer() {
        tikla(menu(), R.id.text_menu1);
        Activity_21_Kanal_Sec k = ekran(Activity_21_Kanal_Sec.class);
        // With no rows for today, the channel screen shows a progress dialog while the guide is
        // fetched. The wait ends when that dialog closes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        cihaz.bekle(10000, () -> !ShadowDialog.getLatestDialog().isShowing());
        // Çınar TV comes after Yıldız TV, which fits ordering by character code, where Ç ranks
        // above every ASCII letter.
        assertEquals(Arrays.asList("Deniz TV", "Güneş TV", "Yıldız TV", "Çınar TV"), satirlar(k, R.id.listView_kanal, R.id.txt_yayin));
        ListView lv = k.findViewById(R.id.listView_kanal);
        assertEquals(R.drawable.logo_deniz, resim(lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_yyn_knl)));

        tikla(k, R.id.txt_auto_txt);
        ((AutoCompleteTextView) k.findViewById(R.id.autocmp_kanal)).setText("n");
        tikla(k, R.id.iv_txt_sag);
        // "n" matches anywhere in a name, so only Yıldız TV, which has no n, drops out.
        assertEquals(Arrays.asList("Deniz TV", "Güneş TV", "Çınar TV"), satirlar(k, R.id.listView_kanal, R.id.txt_yayin));
        // Filtering works on the stored rows, so the guide is requested only once.
        assertEquals(1, sunucu.istekler.stream().filter(s -> s.equals("/tv_prog.asp")).count());
    }

    @Test
    public void kanal_suzgeci_eslesmezse_liste_bos_kalir_rehber_indirilmez() {
        program(App.Bugun(), "Deniz TV", "deniz", "20:00", "Deniz Feneri", "Dizi");
        Activity_21_Kanal_Sec k = cihaz.ac(new Intent(cihaz.app(), Activity_21_Kanal_Sec.class));
        tikla(k, R.id.txt_auto_txt);
        ((AutoCompleteTextView) k.findViewById(R.id.autocmp_kanal)).setText("xyz");
        tikla(k, R.id.iv_txt_sag);
        assertTrue(satirlar(k, R.id.listView_kanal, R.id.txt_yayin).isEmpty());
        // Today already has a row, so a filter with no match leaves the list empty without
        // starting a download dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(1, say("SELECT * FROM tv_programlar WHERE tarih=?", App.Bugun()));
    }

    @Test
    public void rehber_alinamazsa_ikinci_bos_sonucta_hazir_degil_der() {
        sunucu.durdur();
        Activity_21_Kanal_Sec k = cihaz.ac(new Intent(cihaz.app(), Activity_21_Kanal_Sec.class));
        // With the server gone the guide cannot be fetched. The wait ends at the first alert,
        // whose text must be the not-ready message.
        cihaz.bekle(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Yayın listeleri hazır değil. Daha sonra deneyiniz.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(satirlar(k, R.id.listView_kanal, R.id.txt_yayin).isEmpty());
    }

    @Test
    public void kanalin_yayinlari_gun_gun_geri_ve_ileri() {
        program(App.Bugun(), "Deniz TV", "deniz", "20:00", "Deniz Feneri", "Dizi");
        program(App.Bugun(), "Deniz TV", "deniz", "10:00", "Mavi Dünya", "Belgesel");
        // This row belongs to another channel and must not appear in Deniz TV's list.
        program(App.Bugun(), "Güneş TV", "gunes", "09:00", "Başka Kanal", "Dizi");
        program(App.Bulunan_Gun(1), "Deniz TV", "deniz", "09:00", "Dünkü", "Dizi");
        program(App.Bulunan_Gun(6), "Deniz TV", "deniz", "09:00", "Altı Gün Önceki", "Dizi");
        Activity_21_Kanal_Sec k = cihaz.ac(new Intent(cihaz.app(), Activity_21_Kanal_Sec.class));
        // Row 0 is Deniz TV, the first in the channel order shown above.
        satir_tikla(k, R.id.listView_kanal, 0);
        Activity_30_Yayinlar y = ekran(Activity_30_Yayinlar.class);
        // Rows are in start-time order, so 10:00 comes before 20:00.
        assertEquals(Arrays.asList("Mavi Dünya", "Deniz Feneri"), satirlar(y, R.id.listView_y, R.id.txt_yyn_prog));
        // The return value is ignored; the call is made so that App.Bul_Gun_Baslik holds today's
        // heading for the comparison below.
        App.Bulunan_Gun(0);
        assertEquals(App.Bul_Gun_Baslik, ((TextView) y.findViewById(R.id.txt_yayin_tarih)).getText().toString());

        ImageView geri = y.findViewById(R.id.iv_yayin_bilgi1), ileri = y.findViewById(R.id.iv_yayin_bilgi2);
        tikla(y, R.id.iv_yayin_bilgi1);
        assertEquals(Arrays.asList("Dünkü"), satirlar(y, R.id.listView_y, R.id.txt_yyn_prog));
        assertEquals(R.drawable.gun_arka_sag, resim(ileri));
        assertEquals(R.drawable.gun_arka_sol, resim(geri));
        // Six more clicks would go seven days back, yet the list shows the six-day row and the
        // back icon switches to its _of image. Going back therefore stops at six days.
        for (int i = 0; i < 6; i++) {
            tikla(y, R.id.iv_yayin_bilgi1);
        }
        assertEquals(Arrays.asList("Altı Gün Önceki"), satirlar(y, R.id.listView_y, R.id.txt_yyn_prog));
        assertEquals(R.drawable.gun_arka_sol_of, resim(geri));
        // Seven forward clicks from six days back would pass today, yet the list is today's and
        // the forward icon is _of. Going forward therefore stops at today.
        for (int i = 0; i < 7; i++) {
            tikla(y, R.id.iv_yayin_bilgi2);
        }
        assertEquals(Arrays.asList("Mavi Dünya", "Deniz Feneri"), satirlar(y, R.id.listView_y, R.id.txt_yyn_prog));
        assertEquals(R.drawable.gun_arka_sag_of, resim(ileri));
        assertEquals(R.drawable.gun_arka_sol, resim(geri));

        // Row 1 is Deniz Feneri, the 20:00 programme.
        satir_tikla(y, R.id.listView_y, 1);
        Activity_40_Secilen_Yayin s = ekran(Activity_40_Secilen_Yayin.class);
        assertEquals("Deniz Feneri", ((TextView) s.findViewById(R.id.txt_yayin_s)).getText().toString());
    }

    /**
     * Opens search from the menu and fills the name, the category and the past-days box. When
     * baslama is given as HH:mm, it also sets the start time through the time picker.
     */
    private Activity_31_Filtre_Yayin ara(String ad, String tur, boolean gecmis, String baslama) {
        tikla(menu(), R.id.text_menu2);
        Activity_25_Yayin_Ara a = ekran(Activity_25_Yayin_Ara.class);
        ((EditText) a.findViewById(R.id.edit_txt_prog_ad)).setText(ad);
        ((EditText) a.findViewById(R.id.edit_txt_kategori)).setText(tur);
        ((CheckBox) a.findViewById(R.id.c_Box_gecmis)).setChecked(gecmis);
        if (baslama != null) {
            tikla(a, R.id.txt_saat_baslama);
            TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // "22:30" splits into hour 22 and minute 30; the label must then read the same text
            // back.
            d.updateTime(Integer.parseInt(baslama.substring(0, 2)), Integer.parseInt(baslama.substring(3)));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(baslama, ((TextView) a.findViewById(R.id.txt_saat_baslama)).getText().toString());
        }
        tikla(a, R.id.txt_ara_btn);
        return ekran(Activity_31_Filtre_Yayin.class);
    }

    @Test
    public void arama_ad_kategori_saat_ve_gecmis_gunler() {
        program(App.Bugun(), "Deniz TV", "deniz", "00:00", "Deniz Sabahı", "Belgesel");
        program(App.Bugun(), "Deniz TV", "deniz", "23:59", "Deniz Feneri", "Dizi");
        program(App.Bugun(), "Deniz TV", "deniz", "23:00", "Gece Haberleri", "Haber");
        program(App.Bulunan_Gun(1), "Deniz TV", "deniz", "20:00", "Deniz Feneri", "Dizi");

        // Name match only: Gece Haberleri has no "Deniz", and yesterday's row is left out while
        // the past-days box is off.
        assertEquals(Arrays.asList("Deniz Sabahı", "Deniz Feneri"), satirlar(ara("Deniz", "", false, null), R.id.ListView_f, R.id.txt_yyn_prog));
        assertEquals(Arrays.asList("Deniz Feneri"), satirlar(ara("eni", "Diz", false, null), R.id.ListView_f, R.id.txt_yyn_prog));
        // Ticking the past-days box adds yesterday's Deniz Feneri, giving two rows.
        assertEquals(2, satirlar(ara("Feneri", "", true, null), R.id.ListView_f, R.id.txt_yyn_prog).size());
        Activity_31_Filtre_Yayin f = ara("", "", false, "22:30");
        // Start time 22:30 keeps only the 23:00 and 23:59 rows, in time order.
        assertEquals(Arrays.asList("Gece Haberleri", "Deniz Feneri"), satirlar(f, R.id.ListView_f, R.id.txt_yyn_prog));

        satir_tikla(f, R.id.ListView_f, 0);
        Activity_40_Secilen_Yayin s = ekran(Activity_40_Secilen_Yayin.class);
        assertEquals("Gece Haberleri", ((TextView) s.findViewById(R.id.txt_yayin_s)).getText().toString());
    }

    private Activity_40_Secilen_Yayin secilen(String resim) {
        Intent i = new Intent("android.intent.action.SECILEN").putExtra("a", "Deniz TV").putExtra("b", "12.12.2026")
                .putExtra("c", "20:00").putExtra("d", "Deniz Feneri").putExtra("e", "Dizi")
                .putExtra("f", "http://tvguide.example/resim/" + resim);
        Activity_40_Secilen_Yayin s = cihaz.ac(i);
        // Waits until the image path has been requested, then waits 200 ms more for the image to
        // be set.
        cihaz.bekle(10000, () -> sunucu.istekler.contains("/resim/" + resim));
        cihaz.bekle(200);
        return s;
    }

    private static int yukseklik(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getHeight();
    }

    @Test
    public void secilen_yayin_bilgileri_resmi_ve_oneri() {
        int genislik = cihaz.app().getResources().getDisplayMetrics().widthPixels;
        // Image height is worked out from the screen width: 120/160 of it for yok.png and 90/160
        // for dizi.png. A 480-pixel width would give 360 and 270.
        assertEquals(genislik * 120 / 160, yukseklik(secilen("yok.png"), R.id.iv_secilen_bos));
        Activity_40_Secilen_Yayin s = secilen("dizi.png");
        assertEquals(genislik * 90 / 160, yukseklik(s, R.id.iv_secilen_bos));
        assertEquals("Deniz TV", ((TextView) s.findViewById(R.id.txt_kanal_s)).getText().toString());
        // Date and time are joined by a dash with six spaces on each side.
        assertEquals("12.12.2026      -      20:00", ((TextView) s.findViewById(R.id.txt_saat_s)).getText().toString());
        assertEquals("Dizi", ((TextView) s.findViewById(R.id.txt_tur_s)).getText().toString());

        tikla(s, R.id.txt_secilen_btn2);
        // The share button starts a chooser that resolves outside the app, so Cihaz records it in
        // disari.
        Intent secici = cihaz.disari.get(0);
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent paylas = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).contains("Program : Deniz Feneri"));
    }

    @Test
    public void internetsiz_menu_baglanti_yok_ekranindan_istenen_ekrana_gider() {
        // Offline, each menu button leads first to the no-connection screen, and its continue
        // button opens the screen that was asked for.
        cevrimdisi();
        int[] dugmeler = {R.id.text_menu1, R.id.text_menu2, R.id.text_menu3, R.id.text_menu4};
        List<Class<?>> hedefler = Arrays.asList(Activity_21_Kanal_Sec.class, Activity_25_Yayin_Ara.class,
                Activity_10_Hatirlatmalar.class, Activity_28_Reyting.class);
        for (int i = 0; i < dugmeler.length; i++) {
            tikla(menu(), dugmeler[i]);
            Activity_07_internet_yok y = ekran(Activity_07_internet_yok.class);
            tikla(y, R.id.but_devam);
            assertEquals(hedefler.get(i), cihaz.son_ekran().getClass());
        }
        Activity_07_internet_yok y = ekran_ac(Activity_07_internet_yok.class, new Intent().putExtra("Istenen_Activity", "KANALLAR"));
        // Back from the no-connection screen returns to the main menu.
        y.onBackPressed();
        ekran(Activity_05_Ana_Menu.class);
    }

    private <T extends Activity> T ekran_ac(Class<T> c, Intent i) {
        // setClass makes the intent name the screen directly.
        return cihaz.ac(i.setClass(cihaz.app(), c));
    }

    @Test
    public void ust_ve_alt_simgeler_ekranlarini_acar_geri_tusu_reklamdan_sonra_menuye_doner() {
        // Each row lists a screen class, then icon 01, icon 04, and that screen's bottom icons;
        // rows have three or four bottom icons.
        Object[][] ekranlar = {
            {Activity_10_Hatirlatmalar.class, R.id.iv_hatir_01, R.id.iv_hatir_04, R.id.iv_hatir_but_kanal, R.id.iv_hatir_but_ara, R.id.iv_hatir_but_reyt},
            {Activity_21_Kanal_Sec.class, R.id.iv_kanal_01, R.id.iv_kanal_04, R.id.iv_kanal_but_hatir, R.id.iv_kanal_but_ara, R.id.iv_kanal_but_reyt},
            {Activity_25_Yayin_Ara.class, R.id.iv_ara_01, R.id.iv_ara_04, R.id.iv_ara_but_hatir, R.id.iv_ara_but_kanal, R.id.iv_ara_but_reyt},
            {Activity_28_Reyting.class, R.id.iv_reyt_01, R.id.iv_reyt_04, R.id.iv_reyt_but_hatir, R.id.iv_reyt_but_kanal, R.id.iv_reyt_but_ara},
            {Activity_30_Yayinlar.class, R.id.iv_yayin_01, R.id.iv_yayin_04, R.id.iv_yayin_but_hatir, R.id.iv_yayin_but_kanal, R.id.iv_yayin_but_ara, R.id.iv_yayin_but_reyt},
            {Activity_31_Filtre_Yayin.class, R.id.iv_filtre_01, R.id.iv_filtre_04, R.id.iv_filtre_but_hatir, R.id.iv_filtre_but_kanal, R.id.iv_filtre_but_ara, R.id.iv_filtre_but_reyt},
        };
        // Where icon 01 leads, row by row. Yayinlar goes back to the channel list and Filtre_Yayin
        // goes back to search.
        Class<?>[] hedef_01 = {Activity_05_Ana_Menu.class, Activity_05_Ana_Menu.class, Activity_05_Ana_Menu.class,
            Activity_05_Ana_Menu.class, Activity_21_Kanal_Sec.class, Activity_25_Yayin_Ara.class};
        for (int e = 0; e < ekranlar.length; e++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) ekranlar[e][0];
            for (int d = 1; d < ekranlar[e].length; d++) {
                Activity a = ekran_ac(c, ornek_intent(c));
                int id = (Integer) ekranlar[e][d];
                tikla(a, id);
                // Icon 01 follows hedef_01, icon 04 always leads to the main menu, and the rest
                // are read from the suffix of the icon name.
                Class<?> beklenen = d == 1 ? hedef_01[e] : d == 2 ? Activity_05_Ana_Menu.class : hedef(a.getResources().getResourceEntryName(id));
                assertEquals(c.getSimpleName() + " " + a.getResources().getResourceEntryName(id), beklenen, cihaz.son_ekran().getClass());
                // Each icon click must finish the screen it was made on.
                assertTrue(a.isFinishing());
            }
            Activity a = ekran_ac(c, ornek_intent(c));
            assertTrue(App.reklam_yuklendi);
            // Back on any of these screens lands on the main menu, with App.reklam_giris_yeri left
            // at "BOS" and App.reklam_sayfa loaded.
            a.onBackPressed();
            cihaz.bekle(0);
            assertEquals(c.getSimpleName() + " geri", Activity_05_Ana_Menu.class, cihaz.son_ekran().getClass());
            assertEquals("BOS", App.reklam_giris_yeri);
            assertTrue(App.reklam_sayfa.isLoaded());
        }
        Activity_40_Secilen_Yayin s = ekran_ac(Activity_40_Secilen_Yayin.class, ornek_intent(null));
        // On the programme screen, icon 01 opens the channel list and icon 04 opens the main menu.
        tikla(s, R.id.iv_baslik_secilen_01);
        assertEquals(Activity_21_Kanal_Sec.class, cihaz.son_ekran().getClass());
        s = ekran_ac(Activity_40_Secilen_Yayin.class, ornek_intent(null));
        tikla(s, R.id.iv_baslik_secilen_04);
        assertEquals(Activity_05_Ana_Menu.class, cihaz.son_ekran().getClass());
        Activity_41_Alarmdan_Don d = ekran_ac(Activity_41_Alarmdan_Don.class, ornek_intent(null));
        tikla(d, R.id.iv_baslik_noti_04);
        assertEquals(Activity_05_Ana_Menu.class, cihaz.son_ekran().getClass());
    }

    private static Class<?> hedef(String simge) {
        // Uses the text after the last underscore: "iv_kanal_but_ara" gives "ara" and so
        // Activity_25_Yayin_Ara. Any other suffix, such as "reyt", gives Activity_28_Reyting.
        switch (simge.substring(simge.lastIndexOf('_') + 1)) {
            case "hatir": return Activity_10_Hatirlatmalar.class;
            case "kanal": return Activity_21_Kanal_Sec.class;
            case "ara": return Activity_25_Yayin_Ara.class;
            default: return Activity_28_Reyting.class;
        }
    }

    /** Extras that every screen can open with. */
    private static Intent ornek_intent(Class<?> c) {
        // A single intent carries the extras each screen reads. Only the "BOS" value changes, and
        // only for Activity_30_Yayinlar.
        return new Intent().putExtra("BOS", c == Activity_30_Yayinlar.class ? "KANALA GÖRE" : "ISTEGE GORE").putExtra("YOK", "Deniz TV").putExtra("00", "00:00")
                .putExtra("11", "23:59").putExtra("IS", "").putExtra("KT", "").putExtra("GEC", "BUGUN")
                .putExtra("a", "Deniz TV").putExtra("b", App.Bugun()).putExtra("c", "20:00").putExtra("d", "Deniz Feneri")
                .putExtra("e", "Dizi").putExtra("f", "http://tvguide.example/resim/dizi.png")
                .putExtra("Kanal", "Deniz TV").putExtra("Saat", "20:00").putExtra("Prog", "Deniz Feneri").putExtra("Yol", "x");
    }

    @Test
    public void ana_menude_geri_cikisi_sorar_guncelleme_gerekirse_engeller() {
        menu().onBackPressed();
        assertEquals("Çıkmak istiyor musunuz ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With "Gerekir" stored, opening the menu shows the update dialog, and its positive button
        // finishes the menu.
        tercih().edit().putString("Güncelleme", "Gerekir").commit();
        Activity_05_Ana_Menu m = menu();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GÜNCELLEME", shadowOf(d).getTitle());
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cihaz.bekle(0);
        assertTrue(m.isFinishing());
    }
}
