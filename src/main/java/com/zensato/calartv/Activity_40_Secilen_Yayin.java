/*
 * Shows one selected broadcast passed in through intent extras, and lets the user set a reminder
 * for it or share it. Navigation goes through a shared interstitial ad. onCreate copies the extras
 * into the text views and shows a scaled placeholder image. When App reports a connection, it
 * starts DownloadImageTask to replace the placeholder with the image at the given URL. The back,
 * home and system back actions either store an entry point in App.reklam_giris_yeri and show the
 * ad, or navigate at once; the ad listener's onAdClosed reads that entry point to finish the move.
 * The reminder dialog writes a row to the hatirlatmalar table, refreshes alarms and moves to the
 * reminders screen.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.io.InputStream;
import java.net.URL;

public class Activity_40_Secilen_Yayin extends Activity {

    /**
     * Kept so the dialog's click listener, where this refers to the listener, can pass the
     * activity to Alarm_Guncelle.
     */
    Context context_ = this;

    TextView secilen_kanal,secilen_saat,secilen_ad,secilen_tur;
    TextView txt_btn_hatirlat,txt_btn_oner;

    ImageView image_yayin_bos;
    int image_yayin_bos_height;

    ImageView image_sec_but_geri,image_sec_but_home;

    private String kanal_s;
    private String tarih_s;
    private String yayin_s;
    private String tur_s;
    private String saat_s;

    private Bitmap emptyBitmap;

    private Veritabani vt1;

    /**
     * Index into the dialog's label array, not a minute count; it is reset each time the dialog
     * opens.
     */
    int dakka;

    private Bundle extras = null;
    private String image_s = null;

    Hatirlatma_Alarm_Guncelle alarmUpdater= new Hatirlatma_Alarm_Guncelle();

    String resimdosyaAdi="x";
    /**
     * Written as a side output of scaleToActualAspectRatio and read right after the call in
     * onCreate to size the image view.
     */
    private int scaledHeight;
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_40_secilen_yayin);

        txt_btn_hatirlat = (TextView) findViewById(R.id.txt_secilen_btn1);
        txt_btn_oner = (TextView) findViewById(R.id.txt_secilen_btn2);

        vt1 = new Veritabani(this);

        secilen_kanal = (TextView) findViewById(R.id.txt_kanal_s);
        secilen_saat = (TextView) findViewById(R.id.txt_saat_s);
        secilen_ad = (TextView) findViewById(R.id.txt_yayin_s);
        secilen_tur = (TextView) findViewById(R.id.txt_tur_s);


        // getExtras() returns null for an intent without extras, so this screen needs to be
        // started with the Activity_30_Yayinlar keys set.
        extras = getIntent().getExtras();
        kanal_s=extras.getString(Activity_30_Yayinlar.KANAL);
        tarih_s=extras.getString(Activity_30_Yayinlar.TARIH);
        saat_s=extras.getString(Activity_30_Yayinlar.SAAT);
        yayin_s=extras.getString(Activity_30_Yayinlar.YAYIN);
        tur_s =extras.getString(Activity_30_Yayinlar.TURU);
        image_s=extras.getString(Activity_30_Yayinlar.IMAGE);

        secilen_kanal.setText(kanal_s);
        // The saat view holds date and time together; the share text reuses that combined text,
        // while the reminder row stores only saat_s.
        secilen_saat.setText(tarih_s+"      -      "+saat_s);
        secilen_ad.setText(yayin_s);
        secilen_tur.setText(tur_s);



        image_yayin_bos = (ImageView) findViewById(R.id.iv_secilen_bos);

        image_sec_but_geri = (ImageView) findViewById(R.id.iv_baslik_secilen_01);
        image_sec_but_home = (ImageView) findViewById(R.id.iv_baslik_secilen_04);

        image_sec_but_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready, navigation is deferred: the entry point is stored and
                // onAdClosed performs the move after the ad is dismissed.
                if (App.reklam_yuklendi) {
                    App.reklam_giris_yeri = "40_GERİ_TUS";
                    App.show_reklam_sayfa();
                }else{
                    kapat_kanal_sec();
                }
            }
        });
        image_sec_but_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.reklam_yuklendi) {
                    App.reklam_giris_yeri = "40_MENU_TUS";
                    App.show_reklam_sayfa();
                }else{
                    kapat_menu_ac();
                }
            }
        });

        txt_btn_hatirlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_Hatirlatma_Ayar();
            }
        });
        txt_btn_oner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("Bu Programı Seyretmeni Öneriyorum.\n\n" +
                        "Kanal   : "+secilen_kanal.getText().toString()+ "\n"+
                        "Saat    : "+secilen_saat.getText().toString() + "\n"+
                        "Program : "+secilen_ad.getText().toString() + "\n\n"+
                        "Bu bir ÇalarTV kullanıcısından gönderilen mesajdır..."
                );
            }
        });

        // The listener is installed on the shared App.reklam_sayfa object, so while this screen is
        // active its entry-point names decide where a closing ad leads.
        App.reklam_sayfa.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                App.reklam_yuklendi = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing the flag makes the buttons navigate directly instead of waiting for an
                // ad that will not show.
                App.reklam_yuklendi = false;
                App.reklam_giris_yeri = "BOS";
            }

            @Override
            public void onAdClosed() {
                // Each branch resets the entry point before moving, so a later close does not
                // repeat the move; any other value leaves this screen open. In every case the ad
                // is then reloaded for its next use.
                if (App.reklam_giris_yeri.equals("40_GERİ_TUS")) {
                    App.reklam_giris_yeri = "BOS";
                    kapat_kanal_sec();
                }else if (App.reklam_giris_yeri.equals("40_MENU_TUS")) {
                    App.reklam_giris_yeri = "BOS";
                    kapat_menu_ac();
                }
                App.load_reklam_sayfa();
            }
        });
        App.load_reklam_sayfa();

        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.int_bos);

        // The placeholder is scaled first so the view gets its height before any download
        // finishes.
        image_yayin_bos.setImageBitmap( scaleToActualAspectRatio(emptyBitmap) );  //bos yayın göster

        // The view height is set here from the placeholder's scaled height; the downloaded image
        // is scaled again in onPostExecute, but this height is not set again.
        image_yayin_bos.getLayoutParams().height =scaledHeight;
        image_yayin_bos.requestLayout();

        // The check's result is read from App.isConnected; without a connection the placeholder
        // stays.
        App.isNetworkAvailable(this);
        if (App.isConnected) {
            new DownloadImageTask(image_yayin_bos).execute(image_s);
        }

    }

    /**
     * Sends the text through an ACTION_SEND chooser so the user picks the target app; the text is
     * passed as given.
     */
    protected void share(String share_text){
        //Intent Nesnesi oluşturuyoruz
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        //Paylaşım tipini belliyoruz (text)
        sharingIntent.setType("text/plain");
        //Paylaşıma konu ismini belliyoruz (text başlık)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ÇalarTV Paylaşımı");
        //Paylaşıma metod ile gelen metni koyuyoruz
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        //Yeni bir başlık ile paylaşım yapıyoruz.
        startActivity(Intent.createChooser(sharingIntent, "Paylaşmak İçin Seçiniz"));
    }

   @SuppressLint({"InflateParams", "NewApi"})
    public void alert_Hatirlatma_Ayar() {

       LayoutInflater li = LayoutInflater.from(this);
       final View Hatirlatma_Ayar_View =  li.inflate(R.layout.dialog_hatirlatma_ayarla, null,false);

       final NumberPicker numberPicker_dakika =(NumberPicker) Hatirlatma_Ayar_View.findViewById(R.id.numberPicker_dakika);
        // Builds 13 labels in 5-minute steps, "0" to "60", so picker index i shows 5*i minutes;
        // index 3 shows "15".
        String[] stringArray = new String[13];
        int n = 0;
        for (int i = 0; i < stringArray.length; i++){
            stringArray[i] = Integer.toString(n);
            n+=5;
        }
       numberPicker_dakika.setMaxValue(stringArray.length - 1);
       numberPicker_dakika.setMinValue(0);
       numberPicker_dakika.setDisplayedValues(stringArray);
       numberPicker_dakika.setHovered(true);
       numberPicker_dakika.setWrapSelectorWheel(true);
       // Each dialog starts from the index the picker shows.
       dakka = numberPicker_dakika.getValue();
       numberPicker_dakika.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPicker numberPicker, int i, int j) {
                // Only the new index is stored, not the minutes. The save handler turns it back
                // into a label through stringArray[dakka].
                dakka = j;
           }
       });

       final CheckBox checkBox_haftalik =(CheckBox) Hatirlatma_Ayar_View.findViewById(R.id.checkBox_haftalik);

        // Cancel only closes the dialog; Kaydet inserts a row and then leaves for the reminders
        // screen.
        new AlertDialog.Builder(this)
                .setView(Hatirlatma_Ayar_View)
                .setTitle( "Hatırlatma Ayarla")
                .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Kaydet", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // You need to open the database
                        SQLiteDatabase db = vt1.getWritableDatabase();
                        try {
                            // Create a new row of task values to insert.
                            ContentValues cv1 = new ContentValues();
                            // Assign values for each row.
                            cv1.put("kanal", secilen_kanal.getText().toString());
                            // Only the time part is stored here, without the date shown on screen.
                            cv1.put("saat", saat_s);
                            cv1.put("program", secilen_ad.getText().toString());
                            cv1.put("turu", secilen_tur.getText().toString());
                            cv1.put("image_yol", image_s);
                            // The stored value is the label text, not an integer; index 4 gives
                            // "20".
                            cv1.put("dk_once", stringArray[dakka]);
                            // The weekly box chooses between a repeating and a one-time marker in
                            // k_kez.
                            if (checkBox_haftalik.isChecked()) {
                                cv1.put("k_kez", "SÜREKLİ");
                            } else {
                                cv1.put("k_kez", "1 KEZ");
                            }

                            // insert returns the new row id, or -1 on failure; alarms are
                            // refreshed only after a successful insert.
                            long idx = db.insert("hatirlatmalar", null, cv1);
                            if (-1 == idx) {
                                // If it is -1, then there is a problem.
                                Log.e("Task DB", "Record cannot be inserted. You should check your statements.");
                            }
                            else
                            {
                                // The insertion is okay
                                App.Bugun();
                                alarmUpdater.Alarm_Guncelle(context_, App.Bugun);
                            }
                        } catch (SQLiteException e) {
                            Log.e("Task DB", "Error on inserting record.", e);
                        } finally {
                            if (db != null) {
                                // Close the connection
                                db.close();
                            }
                            // Close the DB Helper
                            if (vt1 != null) {
                                vt1.close();
                            }

                            Intent i       = new Intent(Activity_40_Secilen_Yayin.this ,Activity_10_Hatirlatmalar.class);
                            startActivity(i);
                            Activity_40_Secilen_Yayin.this.finish();

                        }



                        dialog.cancel();
                    }
                })
                .show();
    }

    //RESIM BOYUTLARINI AYARLA
    public Bitmap scaleToActualAspectRatio(Bitmap bitmap)
    {
        // Fits the bitmap to the full screen width, keeping its aspect ratio unless the height
        // would exceed the screen. On a 1080x1920 display, a 640x360 image gives 1080*360/640 =
        // 607 pixels high.
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        int newWidth = deviceWidth;

        scaledHeight = newWidth * bitmapHeight / bitmapWidth;
        Bitmap scaledBitmap=bitmap;
        try
        {
            // When the height is capped, the width stays at the screen width, so the ratio is not
            // kept. A 400x1000 image on 1080x1920 gives 2700, which is capped to 1920.
            if(scaledHeight>deviceHeight){
                scaledHeight=deviceHeight;
            }
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, scaledHeight, true);
        }
        catch (Exception e)
        {
            // If scaling throws, the original unscaled bitmap is returned, while scaledHeight
            // keeps the computed value.
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    public void kapat_kanal_sec() {
        // Clearing the entry point keeps a later ad close from navigating again.
        App.reklam_giris_yeri = "BOS";
        setContentView(R.layout.activity_21_kanal_sec);
        Intent ii = new Intent(Activity_40_Secilen_Yayin.this, Activity_21_Kanal_Sec.class);
        startActivity(ii);
        Activity_40_Secilen_Yayin.this.finish();
    }
    public void kapat_menu_ac() {
        App.reklam_giris_yeri = "BOS";
       setContentView(R.layout.activity_05__ana__menu);
       Intent ii = new Intent(Activity_40_Secilen_Yayin.this, Activity_05_Ana_Menu.class);
        startActivity(ii);
        Activity_40_Secilen_Yayin.this.finish();
    }
    @Override
    public void onBackPressed() {
        // System back acts like the home icon, not the back icon: it leads to the main menu rather
        // than channel selection.
        if (App.reklam_yuklendi) {
            App.reklam_giris_yeri = "40_MENU_TUS";
            App.show_reklam_sayfa();
        }else{
            kapat_menu_ac();
        }

    }

    /**
     * Loads the broadcast image off the UI thread and puts it, scaled, into the view given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; any failure, including a null or malformed URL, is
            // logged and yields null.
            String urldisplay = urls[0];
            Bitmap resim = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                resim = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return resim;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // keep the placeholder image when the download failed
            if (result == null) {
                return;
            }
            // onPostExecute runs on the UI thread, so the view can be updated here.
            bmImage.setImageBitmap(scaleToActualAspectRatio(result));
        }
    }

}
