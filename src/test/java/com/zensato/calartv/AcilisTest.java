/*
 * Checks start-up and background work from end to end: a launch, the registration, usage and
 * rating upload done by Service_Post_Data, and the guide download done by Service_Data_CTV. Each
 * test starts a service with cihaz.servis and then waits in cihaz.bekle, mostly until the service
 * list is empty, which happens once a service has stopped itself. It then checks stored
 * preferences, rows counted by say, and what the sunucu object recorded. The preferences and rows
 * set up before a start decide which path a service takes.
 */
package com.zensato.calartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Start, registration, usage and rating upload, and the background guide download. */
@RunWith(RobolectricTestRunner.class)
public class AcilisTest extends Temel {

    @Test
    public void acilis_sayaci_artirir_servisi_baslatir_ve_ana_menuye_gecer() {
        // Seeding the count as the string "4" shows that a start adds one to a stored text number,
        // giving "5".
        tercih().edit().putString("Kullanim_Sayi", "4").commit();
        cihaz.baslat();
        assertEquals("5", tercih().getString("Kullanim_Sayi", null));
        assertEquals(App.Bugun(), tercih().getString("Son_Kullanim", null));
        // peekNextStartedService reads the queued start without removing it, so the launch is
        // shown to have asked for the guide service.
        assertEquals(Service_Data_CTV.class.getName(), shadowOf(cihaz.app()).peekNextStartedService().getComponent().getClassName());
        ekran(Activity_05_Ana_Menu.class);
    }

    @Test
    public void ilk_kayit_sunucunun_verdigi_kodu_saklar() {
        cihaz.servis(Service_Post_Data.class);
        // Waits up to ten seconds for a code to be stored. The code is then compared with the one
        // the server recorded under this device's pseudo ID.
        cihaz.bekle(10000, () -> tercih().contains("Uygulama_Kodu"));
        String kod = sunucu.kayitlar.get(App.getUniquePseudoID());
        assertEquals(kod, tercih().getString("Uygulama_Kodu", null));
        assertEquals(App.Bugun(), tercih().getString("Kurulum_Tarih", null));
        assertEquals(App.Bugun(), tercih().getString("Son_Kullanim", null));
        // A first registration also sets the usage count to "1" and stores today as both the
        // install date and the last-use date.
        assertEquals("1", tercih().getString("Kullanim_Sayi", null));
        cihaz.bekle(1000, cihaz.servisler::isEmpty);
        assertTrue("servis durmalı", cihaz.servisler.isEmpty());
    }

    @Test
    public void ilk_kullanim_internetsiz_uyari_verir() {
        cevrimdisi();
        cihaz.ac(new Intent("android.intent.action.ANA_SAYFA"));
        assertEquals("İLK KULLANIM", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void kullanim_kaydi_ve_bekleyen_oylar_gonderilir() {
        // The first run registers the device, so the later upload has a stored code to send.
        cihaz.servis(Service_Post_Data.class);
        cihaz.bekle(10000, () -> tercih().contains("Uygulama_Kodu"));
        // The flag column is set to 'YOK' on two rows and 'VAR' on one. The comma in one programme
        // name checks that the name reaches the server as a single field.
        oy(App.Bugun(), "Güneş TV", "Çocuk Kuşağı", "YOK");
        oy(App.Bugun(), "Deniz TV", "Maç, Önü", "YOK");
        oy(App.Bugun(), "Deniz TV", "Eski", "VAR");
        tercih().edit().putString("Kullanim_Sayi", "7").commit();

        cihaz.servis(Service_Post_Data.class);
        // This rating is added just after the start. The last assertion expects it to be neither
        // uploaded nor marked.
        oy(App.Bugun(), "Deniz TV", "Sonradan", "YOK");
        cihaz.bekle(10000, cihaz.servisler::isEmpty);

        String kod = tercih().getString("Uygulama_Kodu", null);
        assertEquals(1, sunucu.kullanimlar.size());
        assertEquals(Arrays.asList(kod, "7", App.Bugun()), Arrays.asList(sunucu.kullanimlar.get(0)));
        // Only the two 'YOK' rows reach the server, in insertion order. The 'VAR' row is not sent
        // again.
        assertEquals(2, sunucu.oylar.size());
        assertEquals("Güneş TV", sunucu.oylar.get(0).kanal);
        assertEquals("Çocuk Kuşağı", sunucu.oylar.get(0).program);
        assertEquals("Maç, Önü", sunucu.oylar.get(1).program);
        assertEquals(kod, sunucu.oylar.get(1).kod);
        // Three 'VAR' rows: the one seeded that way plus the two just uploaded.
        assertEquals(3, say("SELECT * FROM reyting_oy WHERE int_kayit='VAR'"));
        assertEquals(1, say("SELECT * FROM reyting_oy WHERE int_kayit='YOK' AND program='Sonradan'"));
    }

    @Test
    public void rehber_hazir_degilse_hazirlatilir_indirilir_ve_ayni_gun_tekrar_alinmaz() {
        // Builds the page path from App.Bugun's dd.MM.yyyy text. substring(6) is the year, (3,5)
        // the month and (0,2) the day, giving /tv_prog/yyyy_MM_dd.htm.
        String sayfa = "/tv_prog/" + App.Bugun().substring(6) + "_" + App.Bugun().substring(3, 5) + "_" + App.Bugun().substring(0, 2) + ".htm";
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        assertTrue("servis durmalı", cihaz.servisler.isEmpty());
        // The expected request order is the day page, then /tv_prog.asp, then the day page again,
        // matching a page that was not yet ready on the first request.
        assertEquals(Arrays.asList(sayfa, "/tv_prog.asp", sayfa), sunucu.istekler);
        assertEquals(App.Bugun(), tercih().getString("Son_Veri_Alim", null));
        assertEquals("Gereksiz", tercih().getString("Güncelleme", null));
        assertEquals(1, say("SELECT * FROM tv_programlar WHERE tarih=? AND kanal='Çınar TV' AND program_adi='Güne Başlarken' AND turu='Haber' AND logo='cinar' AND image_yol='http://tvguide.example/resim/haber.png'", App.Bugun()));
        // A row with channel 'GUN SONU' is stored alongside the programmes.
        assertEquals(1, say("SELECT * FROM tv_programlar WHERE kanal='GUN SONU'"));
        assertEquals(1, say("SELECT * FROM tv_programlar WHERE kanal='Yıldız TV' AND image_yol=''"));
        // The row count is kept so the second run can be shown to add nothing.
        int satir = say("SELECT * FROM tv_programlar");

        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        // Son_Veri_Alim now holds today, so the second start makes no request and the count stays
        // at three.
        assertEquals(3, sunucu.istekler.size());
        assertEquals(satir, say("SELECT * FROM tv_programlar"));
    }

    @Test
    public void rehber_alinamazsa_da_servis_durur() {
        // The proxy port is read before the server stops, and both proxy properties are set again
        // afterwards. Requests then still go to that local port, where nothing answers.
        String port = System.getProperty("http.proxyPort");
        sunucu.durdur();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        assertTrue("servis durmalı", cihaz.servisler.isEmpty());
    }

    @Test
    public void rehber_yeni_surum_bildirirse_sonraki_baslangicta_guncelleme_gerekir() throws Exception {
        sunucu.haftalik.put("v", "2");
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        // The "Gerekir" value is only checked after a second start following the server's version
        // change.
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        assertTrue("servis durmalı", cihaz.servisler.isEmpty());
        assertEquals("Gerekir", tercih().getString("Güncelleme", null));
    }

    @Test
    public void alinacak_gun_yarim_gunu_ve_alti_gunden_eskiyi_siler_alinmis_gunu_atlar() {
        program(App.Bugun(), "Deniz TV", "deniz", "10:00", "Bugün", "Dizi");
        program(App.Bulunan_Gun(6), "Deniz TV", "deniz", "10:00", "Altı Gün Önce", "Dizi");
        program("01.01.2015", "Deniz TV", "deniz", "10:00", "Eski", "Dizi");
        program("31.12.2015", "Deniz TV", "deniz", "10:00", "Eski Yıl Sonu", "Dizi");

        // With the last fetch recorded as today, nothing is requested and all four seeded rows
        // stay.
        tercih().edit().putString("Son_Veri_Alim", App.Bugun()).commit();
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        assertEquals(4, say("SELECT * FROM tv_programlar"));
        assertTrue(sunucu.istekler.isEmpty());

        // A last fetch of yesterday makes today due. Today's rows and the old-year rows are
        // deleted, while the row exactly six days old is kept.
        tercih().edit().putString("Son_Veri_Alim", App.Bulunan_Gun(1)).commit();
        cihaz.servis(Service_Data_CTV.class);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        assertEquals(0, say("SELECT * FROM tv_programlar WHERE program_adi IN ('Bugün', 'Eski', 'Eski Yıl Sonu')"));
        assertEquals(1, say("SELECT * FROM tv_programlar WHERE program_adi='Altı Gün Önce'"));
    }

    @Test
    public void json_parse_sayfadaki_harf_kodlarini_cozer() throws Exception {
        // The expected text fixes each code's result, for example 233 giving a plain e and 39 a
        // space. The &amp; case shows that an escaped ampersand becomes & and the result is not
        // decoded a second time.
        JSONObject j = new JSON_Parse().getJSONFromString("{\"a\":\"&#199;&#231;&#214;&#246;&#220;&#252;&#226; &#233;&#39;x&#160;\",\"b\":\"&amp;#199;\"}");
        assertEquals("ÇçÖöÜüâ e x\u00a0", j.getString("a"));
        assertEquals("&#199;", j.getString("b"));
    }
}
