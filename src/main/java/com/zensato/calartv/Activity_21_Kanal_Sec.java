/*
 * Shows today's TV channels from the local tv_programlar table as a list with logos, filtered by
 * the text held in txt_auto_txt, and opens the schedule screen for the tapped channel.
 * kanalOkuYukle runs the query. When it finds no channel and no filter is set, it starts one
 * download (JSONPars), which replaces today's rows with programmes parsed from the server's JSON
 * and then calls kanalOkuYukle again. The fields ilk and int_sorgu carry state between these
 * calls: ilk decides whether the full channel list used for autocomplete is rebuilt, and int_sorgu
 * limits downloads to one per activity instance. The rest wires the navigation buttons and an
 * interstitial ad shown on back before returning to the main menu.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_21_Kanal_Sec extends Activity {

    /**
     * These are Bundle keys, not values, for the extras sent when a channel is tapped; each key is
     * a short literal such as "BOS", and the values stored under them are set in onItemClick.
     */
    public static String G_ACTVT = "BOS";
    public static String G_ISTEK = "YOK";
    public static String G_BASLA = "00";
    public static String G_BITIS = "11";
    public static String G_ISIM = "IS";
    public static String G_KTGR = "KT";

    /**
     * Address requested when the day page does not start with a JSON object; its reply is checked
     * for the "SAYFA HAZIR" marker before the day page is fetched again.
     */
    private static String url = "http://tvguide.example/tv_prog.asp";
    /**
     * One-letter JSON keys of the downloaded feed: v, t and e at the top level, y for the channel
     * array, k, l and p for each channel, and s, a, c and i for each programme.
     */
    private static String TAG_VERSO = "v";
    private static String TAG_TARIH = "t";
    private static String TAG_IMGEK = "e";
    private static String TAG_YAYIN = "y";
    private static String TAG_PROGS = "p";
    private static String TAG_KANAL = "k";
    private static String TAG_LOGO = "l";
    private static String TAG_SAAT = "s";
    private static String TAG_ADI = "a";
    private static String TAG_TURU = "c";
    private static String TAG_IMAGE = "i";

    InputMethodManager imm;
    // DEGISKENLER

    String[] l_kanal_liste;

    /**
     * Autocomplete adapter over l_kanal_liste; it is replaced after a download so that it wraps
     * the rebuilt array.
     */
    ArrayAdapter<String> arrayAdapter;

    /**
     * Hold values parsed in onPostExecute. Because they are fields, after parsing they keep the
     * last channel's and the last programme's values, and the GUN SONU check reads those.
     */
    String        _VERSO = "1";
    String        _TARIH;
    String        _IMGEK;
    String        _LOGO, _KANAL;
    JSONArray     yyn = null;
    JSONArray     prg = null;
    String        _SAAT, _ADI, _TURU, _IMAGE;



    ImageView image_kan_but_geri;
    ImageView image_kan_but_home;
    ImageView image_but_knl_liste,
            image_kan_but_hatir,
            image_kan_but_kanal,
            image_kan_but_ara,
            image_kan_but_reyt;

    ListView list;

    TextView txt_auto_txt;
    AutoCompleteTextView autocmp_kanal;

    /**
     * Shared by kanalOkuYukle and onPostExecute, each of which opens and closes it; the background
     * step uses a connection of its own.
     */
    private SQLiteDatabase db;
    private Veritabani vt0;
    /**
     * Day page address, built in doInBackground from the current year, month and day.
     */
    private String sayfa_url;
    /**
     * An empty string means the next kanalOkuYukle call rebuilds l_kanal_liste; it is set to
     * "DEGIL" after every load and back to "" after a download.
     */
    String ilk = "";
    /**
     * Stays 0 until kanalOkuYukle first tries to download, then stays 1 for the rest of this
     * instance.
     */
    int int_sorgu = 0;


    /**
     * Loads today's channels that match the filter into the list. On a rebuilding pass it also
     * keeps the channel array used by autocomplete. When the result is empty with no filter, it
     * chooses between downloading and telling the user nothing is ready.
     */
    public void kanalOkuYukle() {

        // Called before App.Bugun is read as the date argument of the query.
        App.Bugun();
        db = vt0.getReadableDatabase();
      // Group By yields one row per channel name, so the logo column comes from one of that
      // channel's rows; the 'GUN SONU' rows are left out of the list.
      String  SQL = "Select logo, kanal from tv_programlar where ( tarih = ? ) and ( kanal <> 'GUN SONU' ) and ( kanal like ? ) Group By kanal Order By kanal ASC";

         // The filter is wrapped in % on both sides, so the text "SPOR" matches any channel whose
         // name contains it, and an empty filter becomes "%%", which matches every channel of the
         // day.
         final  Cursor okunanlar = db.rawQuery(SQL, new String[] { App.Bugun, "%" + txt_auto_txt.getText().toString() + "%" });
        final int kanalSiraNo = okunanlar.getColumnIndex("kanal");
        int logoSiraNo = okunanlar.getColumnIndex("logo");

            // This array is rebuilt only while ilk is empty, so later loads with a filter leave
            // the autocomplete names as they were.
            if (ilk.equals("")) {
                l_kanal_liste = new String[okunanlar.getCount()];
            }

            // Sized to the row count so that each row fills one slot; the click listener reads
            // this array by position, matching the adapter built from it.
            final String l_kanal[] = new String[okunanlar.getCount()];
            Integer[] l_logo = new Integer[okunanlar.getCount()];



            int sayac = 0;
            okunanlar.moveToFirst();
            while (!okunanlar.isAfterLast()) {
                if (ilk.equals("")) {
                    l_kanal_liste[sayac] = okunanlar.getString(kanalSiraNo);
                }

                        l_kanal[sayac] = okunanlar.getString(kanalSiraNo);
                        // The logo resource is looked up by name: a logo value "x" looks for the
                        // drawable logo_x, and getIdentifier returns 0 when no such drawable
                        // exists.
                        l_logo[sayac] = getResources().getIdentifier("logo_" + okunanlar.getString(logoSiraNo), "drawable", getPackageName());

                        sayac++;
                okunanlar.moveToNext();
            }
            okunanlar.close();
            // Closed here so that onPostExecute and later loads can open it again through vt0.
            db.close();
            ilk = "DEGIL";



        // List_Kanal receives the names and logo ids in query order, ascending by channel name.
        List_Kanal adapter = new List_Kanal(Activity_21_Kanal_Sec.this, l_kanal, l_logo);
        list = (ListView) findViewById(R.id.listView_kanal);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The target screen is started through the custom action string. The tapped
                // channel's name goes under key G_ISTEK and "KANALA GÖRE" under G_ACTVT, while the
                // other keys carry fixed values; a failure to start is only printed.
                try {
                    Bundle extras = new Bundle();
                    extras.putString(
                            G_ACTVT,
                            "KANALA GÖRE");
                    extras.putString(
                            G_ISTEK,
                            l_kanal[position]);
                    extras.putString(
                            G_BASLA,
                            "00");
                    extras.putString(
                            G_BITIS,
                            "11");
                    extras.putString(
                            G_ISIM,
                            "IS");
                    extras.putString(
                            G_KTGR,
                            "KT");
                    Intent i = new Intent(
                            "android.intent.action.YAYINLAR");
                    i.putExtras(extras);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



                // An empty result with no filter text starts a download only the first time.
                // int_sorgu is set right after, so when the download's onPostExecute reloads and
                // still finds nothing, the dialog is shown instead of downloading again in a loop.
                // A filter that matches no channel only leaves the list empty.
                if (sayac == 0 && txt_auto_txt.getText().length() == 0) {
                    // When there is no connection, inttenkanalal runs no download, but int_sorgu
                    // still becomes 1, so a later empty reload shows the dialog below.
                    if(int_sorgu == 0) {
                        inttenkanalal();
                        int_sorgu = 1;
                    }
                    else
                    {
                        // The dialog only informs the user; tapping Tamam closes it and leaves the
                        // list empty.
                        AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(Activity_21_Kanal_Sec.this);
                        // Set title
                        alertDialogBuilder0.setTitle("BİLGİ");
                        alertDialogBuilder0
                                .setMessage(
                                        "Yayın listeleri hazır değil. Daha sonra deneyiniz.")
                                .setPositiveButton("Tamam",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();

                                            }
                                        });

                        AlertDialog alertDialog = alertDialogBuilder0.create();
                        alertDialog.show();
                    }
                }
    }

    /**
     * Starts the download only when the connectivity flag is set; otherwise it warns that an
     * internet connection is needed.
     */
    public void inttenkanalal() {
        // Called right before App.isConnected is read.
        App.isNetworkAvailable(Activity_21_Kanal_Sec.this);
        if(App.isConnected) {
            // Runs in the background; its onPostExecute reloads the list on the main thread.
            new JSONPars().execute();
        }
        else{
            AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(Activity_21_Kanal_Sec.this);
            // Set title
            alertDialogBuilder0.setTitle("UYARI");
            alertDialogBuilder0.setMessage("İnternet Bağlantısı gerekli. Kullanmak için önce internete Bağlanın !")
                    .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder0.create();
            alertDialog.show();
        }
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_21_kanal_sec);


        // imm shows and hides the keyboard as the screen switches between the filter label and the
        // autocomplete field.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        vt0 = new Veritabani(this);


    image_kan_but_geri = (ImageView) findViewById(R.id.iv_kanal_01);
    image_kan_but_home = (ImageView) findViewById(R.id.iv_kanal_04);
    image_kan_but_hatir = (ImageView) findViewById(R.id.iv_kanal_but_hatir);
    image_kan_but_kanal = (ImageView) findViewById(R.id.iv_kanal_but_kanal);
    image_kan_but_ara = (ImageView) findViewById(R.id.iv_kanal_but_ara);
    image_kan_but_reyt = (ImageView) findViewById(R.id.iv_kanal_but_reyt);

    txt_auto_txt = (TextView) findViewById(R.id.txt_auto_txt);
    // Tapping the label swaps it for the editable autocomplete field and opens the keyboard on
    // that field.
    txt_auto_txt.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            txt_auto_txt.setVisibility(View.INVISIBLE);
            autocmp_kanal.setVisibility(View.VISIBLE);
            autocmp_kanal.requestFocus();
            imm.showSoftInput(autocmp_kanal, 0);
        }
    });

    image_but_knl_liste = (ImageView) findViewById(R.id.iv_txt_sag);
    image_but_knl_liste.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // The typed text moves to txt_auto_txt, which kanalOkuYukle reads as the filter, so an
            // empty field clears the filter.
            txt_auto_txt.setText(autocmp_kanal.getText().toString());
            txt_auto_txt.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(autocmp_kanal.getWindowToken(), 0);
            autocmp_kanal.setVisibility(View.INVISIBLE);
            kanalOkuYukle();
        }
    });



    // Must run before the adapter below is created, because this call creates l_kanal_liste.
    // autocmp_kanal is still unset at this point; if a download starts, its onPostExecute, which
    // uses autocmp_kanal, runs on the main thread only after onCreate has returned.
    kanalOkuYukle();

    autocmp_kanal = (AutoCompleteTextView) findViewById(R.id.autocmp_kanal);
    // The adapter holds the array filled by the first kanalOkuYukle call. If that call found no
    // rows, the download's reload puts a new adapter in its place.
    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_autocomplete, l_kanal_liste);
    autocmp_kanal.setAdapter(arrayAdapter);
    // Picking a suggestion applies it as the filter, in the same way as the list button.
    autocmp_kanal.setOnItemClickListener(

                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        txt_auto_txt.setText(autocmp_kanal.getText().toString());
                        txt_auto_txt.setVisibility(View.VISIBLE);

                        imm.hideSoftInputFromWindow(autocmp_kanal.getWindowToken(), 0);
                        autocmp_kanal.setVisibility(View.INVISIBLE);
                        kanalOkuYukle();
                    }
                }
    );
    // Starts hidden, so only the label shows until it is tapped.
    autocmp_kanal.setVisibility(View.INVISIBLE);


    // The back and home icons both go straight to the main menu, with no ad.
    image_kan_but_geri.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            kapat_menu_ac();
        }
    });
    image_kan_but_home.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            kapat_menu_ac();

        }
    });
    // Each of these buttons switches the layout, starts the other screen and finishes this one, so
    // this screen does not stay on the back stack.
    image_kan_but_hatir.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            setContentView(R.layout.activity_10_hatirlatmalar);
            Intent ii = new Intent(Activity_21_Kanal_Sec.this,
                    Activity_10_Hatirlatmalar.class);
            startActivity(ii);
            finish();
        }
    });
    image_kan_but_ara.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            setContentView(R.layout.activity_25_yayin_ara);
            Intent ii = new Intent(Activity_21_Kanal_Sec.this,
                    Activity_25_Yayin_Ara.class);
            startActivity(ii);
            finish();
        }
    });
    image_kan_but_reyt.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            setContentView(R.layout.activity_28_reyting);
            Intent ii = new Intent(Activity_21_Kanal_Sec.this,
                    Activity_28_Reyting.class);
            startActivity(ii);
            finish();
        }
    });
//******************** AdMob from code **************************************************************************************************************************************************************************************************
    App.reklam_sayfa.setAdListener(new AdListener() {
        // App.reklam_yuklendi tells onBackPressed whether an ad can be shown.
        @Override
        public void onAdLoaded() {
            App.reklam_yuklendi = true;
        }

        // A failed load resets the marker, so no pending close step will open the menu.
        @Override
        public void onAdFailedToLoad(int errorCode) {
            App.reklam_yuklendi = false;
            App.reklam_giris_yeri = "BOS";
        }

        // Only a close that followed onBackPressed, marked "21_MENU_TUS", leads to the main menu,
        // and every close loads the next ad.
        @Override
        public void onAdClosed() {
            if (App.reklam_giris_yeri.equals("21_MENU_TUS")) {
                App.reklam_giris_yeri = "BOS";
                kapat_menu_ac();
            }
            App.load_reklam_sayfa();
        }
    });
//Load AdMob
    App.load_reklam_sayfa();

}


/**
 * Opens the main menu screen and finishes this one.
 */
public void kapat_menu_ac() {
    setContentView(R.layout.activity_05__ana__menu);
    Intent ii = new Intent(Activity_21_Kanal_Sec.this, Activity_05_Ana_Menu.class);
    startActivity(ii);
    finish();
}

/**
 * With an ad loaded, the menu opens from onAdClosed once the ad is closed; otherwise it opens
 * directly.
 */
@Override
public void onBackPressed() {
//******************** AdMob **************************************************************************************************************************************************************************************************
    if (App.reklam_yuklendi) {
        App.reklam_giris_yeri = "21_MENU_TUS";
        App.show_reklam_sayfa();
    } else {
        kapat_menu_ac();
    }
}


/**
 * Downloads today's programme feed in the background, then writes its rows into tv_programlar and
 * reloads the list on the main thread, with the progress dialog shown for the whole run.
 */
private class JSONPars extends AsyncTask<String, String, JSONObject> {

    private ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(
                Activity_21_Kanal_Sec.this);
        pDialog.setMessage("Veriler Alınıyor ...");
        pDialog.setIndeterminate(false);
        // Cancelable lets back close the dialog; the task itself keeps running.
        pDialog.setCancelable(true);
        pDialog.show();

    }

    @Override
    protected JSONObject doInBackground(String... args) {
        // Every date part comes from one Calendar read, so str_Tarih has the dd.MM.yyyy form and
        // the page name has the yyyy_MM_dd.htm form for the same day.
        Calendar takvim = Calendar.getInstance();
        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat yFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat mFormat = new SimpleDateFormat("MM");
        SimpleDateFormat gFormat = new SimpleDateFormat("dd");

        String str_Tarih = dFormat.format(takvim.getTime());
        String str_Yil = yFormat.format(takvim.getTime());
        String str_Ay = mFormat.format(takvim.getTime());
        String str_Gun = gFormat.format(takvim.getTime());

        // Today's rows are deleted before fetching, so a repeated download does not duplicate
        // programmes. If the fetch then fails, the day is left with no rows.
        // A helper of its own, so a reload on the main thread cannot close this connection.
        SQLiteDatabase db = new Veritabani(getApplicationContext()).getWritableDatabase();
        db.delete("tv_programlar", "tarih=?",
                new String[] { str_Tarih });
        db.close();

        sayfa_url = "http://tvguide.example/tv_prog/" + str_Yil + "_" + str_Ay
                + "_" + str_Gun + ".htm";

        JSON_Parse jPars = new JSON_Parse();
        JSONObject json = null;
        try {

            StringFromUrl SFU = new StringFromUrl();
            String Str_Url = SFU.getStringFromUrl(sayfa_url);
            Log.i("SRV", "String From Web" + Str_Url);
            // A reply whose first character is "{" is taken as JSON; anything else leads to asking
            // the server to build the page.
            if (Str_Url.substring(0, 1).equals("{")) {
                Log.i("SRV", "String From Web JSON 1 DE ALINDI");
                Log.i("SRV", " JSON - VT baslangıç 3");

                json = jPars.getJSONFromString(Str_Url);
                Log.i("SRV", " JSON - VT baslangıç 4");

            } else {
                Log.i("SRV", "String From WebHATA 1 - HTML SAYFA YOK");

                // Önce hazırlanması gereken html dosyasını iste
                Str_Url = SFU.getStringFromUrl(url);
                Log.i("SRV", "String From Web" + Str_Url);

                // Characters 20 to 30 of the reply, eleven in all and the length of "SAYFA HAZIR",
                // must read that marker; a reply shorter than 31 characters throws here and is
                // caught below, with json still null.
                if (Str_Url.substring(20, 31).equals("SAYFA HAZIR")) {
                    Log.i("SRV", "String From WebHTML SAYFA HAZIRLANDI");
                    Str_Url = SFU.getStringFromUrl(sayfa_url);
                    Log.i("SRV", "String From Web" + Str_Url);
                    // The second fetch gets the same first-character check; if it fails, json
                    // stays null.
                    if (Str_Url.substring(0, 1).equals("{")) {
                        Log.i("SRV", "String From WebJSON 2 DE ALINDI");
                        Log.i("SRV", " JSON - VT baslangıç 3");

                        json = jPars.getJSONFromString(Str_Url);
                        Log.i("SRV", " JSON - VT baslangıç 4");

                    } else {
                        Log.i("SRV", "String From WebHATA 2 - HTML SAYFA YOK");

                    }

                } else {
                    Log.i("SRV", "String From WebHATA - HTML SAYFA OLUŞTURULAMADI");

                }

            }


            //***********Hatırlatmaları Güncelle************
            Hatirlatma_Alarm_Guncelle alarmUpdater = new Hatirlatma_Alarm_Guncelle();
            // Runs after the fetch steps whether or not JSON was found, but is skipped when
            // anything above it throws.
            alarmUpdater.Alarm_Guncelle(getApplicationContext(),App.Bugun);

        } catch (Throwable t) {
            // Any failure, including network errors and short replies, ends here, and json is
            // returned as it stood.
            Log.i("SRV", "String From WebHATA :"+ t);
        }

        return json;

    }

    /**
     * Inserts one row per programme: a feed with 2 channels of 3 programmes each gives 6 rows, all
     * carrying the feed's own date t. With a null json the first getString throws, nothing is
     * inserted and the catch only logs.
     */
    @Override
    protected void onPostExecute(JSONObject json) {
        Log.i("SRV", " JSON - VT başlangıç 1");
        db = vt0.getWritableDatabase();

        Log.i("SRV", " JSON - VT başlangıç 2");
        try {
            Log.i("SRV", " JSON - VT baslangıç 3");

            Log.i("SRV", " JSON - VT baslangıç 4");
            _VERSO = json.getString(TAG_VERSO);
            _TARIH = json.getString(TAG_TARIH);
            // _IMGEK is the shared prefix used to expand shortened image paths below.
            _IMGEK = json.getString(TAG_IMGEK);

            Log.i("SRV", " VERSO" + _VERSO);
            Log.i("SRV", " JSON - VT baslangıç 5");
            yyn = json.getJSONArray(TAG_YAYIN);
            Log.i("SRV", " JSON - VT baslangıç 6");
            // The outer loop runs over channels and the inner loop over that channel's programmes,
            // so the channel name and logo are repeated on every programme row.
            for (int i = 0; i < yyn.length(); i++) {
                JSONObject y = yyn.getJSONObject(i);
                _KANAL = y.getString(TAG_KANAL);
                _LOGO = y.getString(TAG_LOGO);

                prg = y.getJSONArray(TAG_PROGS);

                for (int ii = 0; ii < prg.length(); ii++) {
                    JSONObject p = prg.getJSONObject(ii);
                    _SAAT = p.getString(TAG_SAAT);
                    _ADI = p.getString(TAG_ADI);
                    _TURU = p.getString(TAG_TURU);
                    _IMAGE = p.getString(TAG_IMAGE);
                    // Image paths starting with "*-" are shortened forms. The marker is replaced
                    // with the shared prefix _IMGEK, so "*-a.jpg" becomes _IMGEK followed by
                    // "a.jpg". An empty or short path is stored as it is.
                    if (_IMAGE.startsWith("*-")) {
                        _IMAGE = _IMGEK + _IMAGE.substring(2);
                    }

                    ContentValues cv1 = new ContentValues();
                    cv1.put("tarih", _TARIH);
                    cv1.put("logo", _LOGO);
                    cv1.put("kanal", _KANAL);
                    cv1.put("saat", _SAAT);
                    cv1.put("program_adi", _ADI);
                    cv1.put("turu", _TURU);
                    cv1.put("image_yol", _IMAGE);
                    db.insert("tv_programlar", null, cv1);


                }

            }
            // Reads _ADI from the last programme parsed, so Son_Veri_Alim is saved only when the
            // feed ends with a programme named "GUN SONU".
            if (_ADI.equals("GUN SONU")) {
                Log.i("SRV", "KAYITLAR VT ye EKLENDİ");

                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Son_Veri_Alim", _TARIH);
                editor.commit();
                Log.i("SRV", " Son_Veri_Alim " + _TARIH);
            }

        } catch (Throwable t) {
            // A parse error partway through leaves the rows already inserted in place, since no
            // transaction wraps the inserts.
            Log.i("SRV", " JSON - VT HATA :" + t);
        }
        // Closed after success or failure, before the reload opens the database again.
        db.close();
        Log.i("SRV", " JSON - VT başlangıç end");
        pDialog.dismiss();
        // The reload sees the new rows. Since int_sorgu is already 1, an empty result now shows
        // the "not ready" dialog and does not start another download. It fills the autocomplete
        // list anew, since the first load found nothing to put in it.
        ilk = "";
        kanalOkuYukle();
        // Built after the reload so that it wraps the array kanalOkuYukle has just rebuilt.
        arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_autocomplete, l_kanal_liste);
        autocmp_kanal.setAdapter(arrayAdapter);

    }
}


}
