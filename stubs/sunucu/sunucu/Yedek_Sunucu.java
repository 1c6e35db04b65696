/*
 * Working replacement for the app's three servers, which can't be had here: tvguide.example (the
 * day's guide pages, tv_prog.asp that prepares them, reyt_list.asp and the programme images),
 * service.example (inst_use.asp, reyt_prog.asp) and messages.example (msj_save.asp). One HTTP
 * server on a free port of this machine serves all three by host and path; the JVM's standard
 * proxy properties point the app's URLs at it. Guide pages are built from the weekly schedule in
 * haftalik_yayin.json, only for a day that tv_prog.asp has prepared; registrations, uses, votes
 * and messages are kept as sent, and ratings are counted from the stored votes.
 */
package sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Yedek_Sunucu {

    /** A vote as reyt_prog.asp stores it: date dd.MM.yyyy, channel, programme, the sender's code. */
    public static final class Oy {
        public final String tarih, kanal, program, kod;

        Oy(String tarih, String kanal, String program, String kod) {
            this.tarih = tarih;
            this.kanal = kanal;
            this.program = program;
            this.kod = kod;
        }
    }

    private final HttpServer server;
    /** the weekly schedule the day pages are built from */
    public final JSONObject haftalik;
    private final Set<String> hazir_gunler = new HashSet<>();
    /** every path asked for, in order */
    public final List<String> istekler = new ArrayList<>();
    /** device id to app code */
    public final Map<String, String> kayitlar = new LinkedHashMap<>();
    /** one entry a use: code, count, install date */
    public final List<String[]> kullanimlar = new ArrayList<>();
    public final List<Oy> oylar = new ArrayList<>();
    /** one entry a message: code, date, name, text */
    public final List<String[]> mesajlar = new ArrayList<>();

    private Yedek_Sunucu() throws IOException, JSONException {
        haftalik = new JSONObject(new String(oku("/haftalik_yayin.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::cevapla);
        server.start();
    }

    /** Starts on a free port and points the JVM's HTTP proxy at it. */
    public static Yedek_Sunucu baslat() throws IOException, JSONException {
        Yedek_Sunucu s = new Yedek_Sunucu();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
        return s;
    }

    public void durdur() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static byte[] oku(String kaynak) throws IOException {
        InputStream in = Yedek_Sunucu.class.getResourceAsStream(kaynak);
        if (in == null) {
            return null;
        }
        try (in) {
            return in.readAllBytes();
        }
    }

    private void cevapla(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String yol = uri.getPath();
        Map<String, String> q = sorgu(uri.getRawQuery());
        int durum = 200;
        String tur = "text/html; charset=utf-8";
        byte[] govde = null;
        synchronized (this) {
            istekler.add(yol);
            String metin;
            try {
                if (host.equals("tvguide.example") && yol.matches("/tv_prog/\\d{4}_\\d{2}_\\d{2}\\.htm")) {
                    metin = gun_sayfasi(yol.substring(9, 19));
                } else if (host.equals("tvguide.example") && yol.equals("/tv_prog.asp")) {
                    metin = sayfa_hazirla();
                } else if (host.equals("tvguide.example") && yol.equals("/reyt_list.asp")) {
                    metin = varlik(reytingler(q));
                } else if (host.equals("tvguide.example") && yol.startsWith("/resim/") && (govde = oku(yol)) != null) {
                    metin = null;
                } else if (host.equals("service.example") && yol.equals("/inst_use.asp")) {
                    metin = kullanim(q);
                } else if (host.equals("service.example") && yol.equals("/reyt_prog.asp")) {
                    metin = oy_kaydet(q);
                } else if (host.equals("messages.example") && yol.equals("/msj_save.asp")) {
                    metin = mesaj_kaydet(q);
                } else {
                    throw new IllegalArgumentException("Sayfa bulunamadi: " + host + yol);
                }
            } catch (RuntimeException | JSONException | ParseException e) {
                durum = e instanceof IllegalArgumentException && e.getMessage().startsWith("Sayfa") ? 404 : 400;
                metin = "<html><body>HATA: " + e.getMessage() + "</body></html>";
            }
            if (metin == null) {
                tur = "image/png";
            } else {
                govde = metin.getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", tur);
        ex.sendResponseHeaders(durum, govde.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(govde);
        }
    }

    /** The app URL-encodes its free text as ISO-8859-9. */
    private static Map<String, String> sorgu(String ham) {
        Map<String, String> q = new LinkedHashMap<>();
        if (ham != null) {
            for (String parca : ham.split("&")) {
                int i = parca.indexOf('=');
                if (i > 0) {
                    q.put(parca.substring(0, i), parca.substring(i + 1));
                }
            }
        }
        return q;
    }

    private static String coz(String s) {
        return URLDecoder.decode(s, java.nio.charset.Charset.forName("ISO-8859-9"));
    }

    private static String gerekli(Map<String, String> q, String ad) {
        String v = q.get(ad);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(ad + " eksik");
        }
        return coz(v);
    }

    /** Letters the app's JSON_Parse decodes travel as these entities, as on the real feed. */
    static String varlik(String json) {
        return json.replace("&", "&amp;").replace("Ç", "&#199;").replace("ç", "&#231;").replace("Ö", "&#214;")
                .replace("ö", "&#246;").replace("Ü", "&#220;").replace("ü", "&#252;").replace("â", "&#226;");
    }

    private static String bugun() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    private String sayfa_hazirla() {
        String gun = bugun();
        hazir_gunler.add(gun);
        // "SAYFA HAZIR" stands at characters 20 to 30, where the app looks for it.
        return gun + " tv_prog: SAYFA HAZIR";
    }

    private String gun_sayfasi(String yyyy_MM_dd) throws ParseException, JSONException {
        Date gun = new SimpleDateFormat("yyyy_MM_dd").parse(yyyy_MM_dd);
        String tarih = new SimpleDateFormat("dd.MM.yyyy").format(gun);
        if (!hazir_gunler.contains(tarih)) {
            throw new IllegalArgumentException("Sayfa bulunamadi: " + yyyy_MM_dd + ".htm");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(gun);
        String hafta_gunu = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        JSONArray yayinlar = new JSONArray();
        JSONArray kanallar = haftalik.getJSONArray("kanallar");
        for (int i = 0; i < kanallar.length(); i++) {
            JSONObject k = kanallar.getJSONObject(i);
            JSONArray programlar = new JSONArray();
            JSONArray hepsi = k.getJSONArray("p");
            for (int j = 0; j < hepsi.length(); j++) {
                JSONObject p = hepsi.getJSONObject(j);
                if (!p.has("g") || p.getString("g").contains(hafta_gunu)) {
                    programlar.put(new JSONObject().put("s", p.getString("s")).put("a", p.getString("a"))
                            .put("c", p.getString("c")).put("i", p.getString("i")));
                }
            }
            yayinlar.put(new JSONObject().put("k", k.getString("k")).put("l", k.getString("l")).put("p", programlar));
        }
        // The day ends with the GUN SONU entry, which marks a complete page.
        yayinlar.put(new JSONObject().put("k", "GUN SONU").put("l", "gunsonu").put("p", new JSONArray()
                .put(new JSONObject().put("s", "23:59").put("a", "GUN SONU").put("c", "GUN SONU").put("i", "--"))));
        return varlik(new JSONObject().put("v", haftalik.getString("v")).put("t", tarih)
                .put("e", haftalik.getString("e")).put("y", yayinlar).toString());
    }

    private String kullanim(Map<String, String> q) {
        String p = gerekli(q, "p");
        String user = gerekli(q, "user");
        if (p.equals("ilk_kayit")) {
            String kod = kayitlar.get(user);
            if (kod == null) {
                kod = String.valueOf(100001 + kayitlar.size());
                kayitlar.put(user, kod);
            }
            return "-----------" + kod;
        }
        if (p.equals("kullanim_kayit")) {
            kayitli(user);
            kullanimlar.add(new String[] {user, gerekli(q, "using"), gerekli(q, "kurulum")});
            return "KAYIT GUNCELLENDI";
        }
        throw new IllegalArgumentException("p bilinmiyor: " + p);
    }

    private void kayitli(String kod) {
        if (!kayitlar.containsValue(kod)) {
            throw new IllegalArgumentException("kayitsiz kullanici: " + kod);
        }
    }

    private String oy_kaydet(Map<String, String> q) {
        int n = Integer.parseInt(gerekli(q, "p"));
        String kod = gerekli(q, "user");
        kayitli(kod);
        String[] trh = q.getOrDefault("trh", "").split(",", -1);
        String[] knl = q.getOrDefault("knl", "").split(",", -1);
        String[] prg = q.getOrDefault("prg", "").split(",", -1);
        if (n < 1 || trh.length != n || knl.length != n || prg.length != n) {
            throw new IllegalArgumentException("oy sayisi tutmuyor");
        }
        for (int i = 0; i < n; i++) {
            oylar.add(new Oy(coz(trh[i]), coz(knl[i]), coz(prg[i]), kod));
        }
        return "KAYIT EKLENDI";
    }

    private String mesaj_kaydet(Map<String, String> q) {
        String kod = gerekli(q, "user");
        kayitli(kod);
        mesajlar.add(new String[] {kod, gerekli(q, "trh"), gerekli(q, "adi"), gerekli(q, "msj")});
        return "KAYIT EKLENDI";
    }

    /** Votes in the span, grouped by programme or channel, most first, with their total "s". */
    private String reytingler(Map<String, String> q) throws JSONException, ParseException {
        String tur = gerekli(q, "tur");
        String arl = gerekli(q, "arl");
        if (!tur.equals("program") && !tur.equals("kanal")) {
            throw new IllegalArgumentException("tur bilinmiyor: " + tur);
        }
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        Map<String, Integer> sayilar = new LinkedHashMap<>();
        Map<String, Oy> ornek = new LinkedHashMap<>();
        int toplam = 0;
        for (Oy oy : oylar) {
            String[] t = oy.tarih.split("\\.");
            boolean icinde;
            switch (arl) {
                case "tum": icinde = true; break;
                case "yil": icinde = sayi(t[2]) == sayi(q.get("y")); break;
                case "ay": icinde = sayi(t[2]) == sayi(q.get("y")) && sayi(t[1]) == sayi(q.get("a")); break;
                case "gun": icinde = sayi(t[2]) == sayi(q.get("y")) && sayi(t[1]) == sayi(q.get("a")) && sayi(t[0]) == sayi(q.get("g")); break;
                case "trh":
                    long o = f.parse(oy.tarih).getTime();
                    icinde = o >= f.parse(q.get("g") + "." + q.get("a") + "." + q.get("y")).getTime()
                            && o <= f.parse(q.get("gg") + "." + q.get("aa") + "." + q.get("yy")).getTime();
                    break;
                default: throw new IllegalArgumentException("arl bilinmiyor: " + arl);
            }
            if (icinde) {
                String anahtar = tur.equals("program") ? oy.kanal + "\n" + oy.program : oy.kanal;
                sayilar.merge(anahtar, 1, Integer::sum);
                ornek.putIfAbsent(anahtar, oy);
                toplam++;
            }
        }
        List<String> sira = new ArrayList<>(sayilar.keySet());
        sira.sort((a, b) -> sayilar.get(b) - sayilar.get(a));
        JSONArray l = new JSONArray();
        for (String anahtar : sira) {
            JSONObject r = new JSONObject().put("r", String.valueOf(sayilar.get(anahtar))).put("k", ornek.get(anahtar).kanal);
            if (tur.equals("program")) {
                r.put("p", ornek.get(anahtar).program);
            }
            l.put(r);
        }
        return new JSONObject().put("s", String.valueOf(toplam)).put("l", l).toString();
    }

    private static int sayi(String s) {
        return Integer.parseInt(String.valueOf(s));
    }
}
