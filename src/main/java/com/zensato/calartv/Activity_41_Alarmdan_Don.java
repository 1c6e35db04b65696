/*
 * Shows one reminded program from the values in its launch intent and lets the user set a new
 * reminder for it or share it. onCreate fills the text views from the intent extras and shows a
 * placeholder image scaled to the screen width; when a network is up, it downloads the program
 * image in the background and swaps it in. The reminder dialog saves a row to "hatirlatmalar" and
 * then refreshes the alarms. The back and home buttons go through the shared interstitial in App:
 * when an ad is loaded they store a marker in App.reklam_giris_yeri and show the ad, and this
 * screen's onAdClosed later reads that marker to decide what to do.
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

public class Activity_41_Alarmdan_Don extends Activity {

    /**
     * These views are the source for both the share text and the saved reminder row, so whatever
     * is shown is what gets stored.
     */
    TextView A_Don_kanal, A_Don_saat, A_Don_prog, A_Don_turu, A_Don_btn_hatir, A_Don_btn_oner;
    ImageView A_Don_Yayin,image_not_but_geri,image_not_but_home;
    String A_Don_yol, resimdosyaAdi="x";
    /**
     * Index into the picker's displayed values, not minutes; each dialog starts it at the shown
     * index, so a picker that is never moved stores "0".
     */
    int dakka;
    /**
     * Kept as a field so that the dialog's click listener can pass the activity to the alarm
     * updater, because inside the listener `this` is the listener itself.
     */
    Context context_= this;
    private Veritabani database;
    /**
     * Called only after a reminder row has been inserted, with today's date string from App.
     */
    Hatirlatma_Alarm_Guncelle  alarmUpdater = new Hatirlatma_Alarm_Guncelle();
    private Bitmap placeholderBitmap;
    /**
     * Written by scaleToActualAspectRatio as a side effect and read right after that call to set
     * the image view height, so the call has to come first.
     */
    private int scaledHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_41_alarmdan_don);

        A_Don_btn_hatir = (TextView) findViewById(R.id.txt_Don_btn1);
        A_Don_btn_oner = (TextView) findViewById(R.id.txt_Don_btn2);
        database = new Veritabani(this);

        A_Don_kanal = (TextView) findViewById(R.id.A_Don_Kanal);
        A_Don_saat = (TextView) findViewById(R.id.A_Don_Saat);
        A_Don_prog = (TextView) findViewById(R.id.A_Don_Prog);
        A_Don_turu = (TextView) findViewById(R.id.A_Don_turu);

        // The keys match the extras that Alarm_Receiver puts on the notification intent.
        A_Don_kanal.setText(getIntent().getStringExtra("Kanal"));
        A_Don_saat.setText(getIntent().getStringExtra("Saat"));
        A_Don_prog.setText(getIntent().getStringExtra("Prog"));
        A_Don_turu.setText(getIntent().getStringExtra("Turu"));

        A_Don_Yayin = (ImageView) findViewById(R.id.A_Don_Bos);
        // The image URL is used twice: it is downloaded for display and it is stored as image_yol
        // in a saved reminder.
        A_Don_yol=getIntent().getStringExtra("Yol");

        image_not_but_geri = (ImageView) findViewById(R.id.iv_baslik_noti_01);
        image_not_but_home = (ImageView) findViewById(R.id.iv_baslik_noti_04);

        image_not_but_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is set here too, but onBackPressed sets it again when an ad is ready
                // and leaves it alone when it opens the exit dialog instead.
                App.reklam_giris_yeri = "41_GERİ_TUS";
                onBackPressed();
            }
        });
        image_not_but_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is loaded, going to the menu is put off until onAdClosed sees
                // "41_MENU_TUS"; otherwise the menu opens at once.
                if (App.reklam_yuklendi) {
                    App.reklam_giris_yeri = "41_MENU_TUS";
                    App.show_reklam_sayfa();
                } else {
                    kapat_menu_ac();
                }
            }
        });








        A_Don_btn_hatir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert_Hatirlatma_Ayar();
            }
        });
        A_Don_btn_oner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message is built from the current channel, time and program text.
                share ("Bu Programı Seyretmeni Öneriyorum.\n\nKanal   : "+A_Don_kanal.getText().toString()+"\nSaat    : "+A_Don_saat.getText().toString()+"\nProgram : "+A_Don_prog.getText().toString() +"\n\nBu bir ÇalarTV kullanıcısından gönderilen mesajdır...");

            }
        });








        // This replaces the listener set in App.onCreate on the shared interstitial, so while this
        // screen is in use, closing an ad acts on this screen's markers. The markers are compared
        // as exact strings, dotted capital İ included.
        App.reklam_sayfa.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                App.reklam_yuklendi = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                App.reklam_yuklendi = false;
                // Resetting the marker on a failed load keeps a later close from acting on an old
                // button press.
                App.reklam_giris_yeri = "BOS";
            }
            @Override
            public void onAdClosed() {
                if (App.reklam_giris_yeri.equals("41_GERİ_TUS")) {
                    App.reklam_giris_yeri = "BOS";
                    kapat_cik ();
                } else if (App.reklam_giris_yeri.equals("41_MENU_TUS")) {
                    App.reklam_giris_yeri = "BOS";
                    kapat_menu_ac();
                }
                // The ad is reloaded after every close so that the next button press can show an
                // ad again.
                App.load_reklam_sayfa();
            }
        });
        // reklam_yuklendi becomes true only when onAdLoaded fires, so a press before that goes
        // straight to the exit dialog or the menu.
        App.load_reklam_sayfa();





        placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.int_bos);
        // Example: on a 1080-pixel-wide screen, a 400×300 placeholder gives scaledHeight
        // 1080*300/400 = 810, which then becomes the view's layout height.
        A_Don_Yayin.setImageBitmap(scaleToActualAspectRatio(placeholderBitmap));
        A_Don_Yayin.getLayoutParams().height = scaledHeight;
        A_Don_Yayin.requestLayout();                                  // resim yüklenmezse varsayilan resim işlemi

        // This call updates App.isConnected, which the next line reads.
        App.isNetworkAvailable(this);
        if (App.isConnected) {
            // The download runs off the UI thread, and the bitmap is applied in onPostExecute.
            new DownloadImageTask(A_Don_Yayin).execute(A_Don_yol);
        }

    }

    /**
     * Sends plain text through a chooser so that the user picks the app to share with.
     */
    protected void share(String share_text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ÇalarTV Paylaşımı");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        startActivity(Intent.createChooser(sharingIntent, "Paylaşmak İçin Seçiniz"));
    }

    @SuppressLint({"InflateParams", "NewApi"})
    public void alert_Hatirlatma_Ayar() {
        LayoutInflater dialog_layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View Hatirlatma_Ayar_View = dialog_layoutInflater.inflate(R.layout.dialog_hatirlatma_ayarla, null, false);
        final NumberPicker numberPicker_dakika = (NumberPicker) Hatirlatma_Ayar_View.findViewById(R.id.numberPicker_dakika);
        int n = 0;
        // The 13 entries are "0", "5", … "60". The picker value is the index from 0 to 12, so
        // index 3 shows "15".
        final String[] stringArray = new String[13];
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = Integer.toString(n);
            n = n + 5;
        }
        numberPicker_dakika.setMaxValue(stringArray.length - 1);
        numberPicker_dakika.setMinValue(0);
        numberPicker_dakika.setDisplayedValues(stringArray);
        numberPicker_dakika.setHovered(true);
        // With wrapping on, scrolling past "60" goes back to "0".
        numberPicker_dakika.setWrapSelectorWheel(true);
        dakka = numberPicker_dakika.getValue();
        // Only the index is kept; the save handler turns it back into minutes through stringArray.
        numberPicker_dakika.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dakka = newVal;
            }
        });



        // When checked, the row is marked "SÜREKLİ"; otherwise "1 KEZ". Alarm_Receiver deletes a
        // row only when it carries "1 KEZ".
        final CheckBox checkBox_haftalik = (CheckBox) Hatirlatma_Ayar_View.findViewById(R.id.checkBox_haftalik);
        new AlertDialog.Builder(this)
                .setView(Hatirlatma_Ayar_View)
                .setTitle("Hatırlatma Ayarla")
                .setNegativeButton("İptal",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                )
                .setPositiveButton("Kaydet",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                //hatırlatıcı database
                                SQLiteDatabase db = database.getWritableDatabase();
                                try {
                                    // Set the content values.
                                    ContentValues cv1 = new ContentValues();
                                    cv1.put("kanal", A_Don_kanal.getText().toString());
                                    cv1.put("saat", A_Don_saat.getText().toString());
                                    cv1.put("program", A_Don_prog.getText().toString());
                                    cv1.put("turu", A_Don_turu.getText().toString());
                                    cv1.put("image_yol", A_Don_yol);
                                    // The displayed string is stored, not the index; for index 3
                                    // this puts "15" in dk_once.
                                    cv1.put("dk_once", stringArray[dakka]);
                                    if (checkBox_haftalik.isChecked()) {
                                        cv1.put("k_kez", "SÜREKLİ");
                                    } else {
                                        cv1.put("k_kez", "1 KEZ");
                                    }
                                    long idx = db.insert(
                                            "hatirlatmalar",
                                            null,
                                            cv1
                                    );
                                    // SQLiteDatabase.insert returns -1 when the row could not be
                                    // written.
                                    if (-1 == idx) {
                                        // An error occurred.
                                        Log.e(
                                                "Task DB",
                                                "Record cannot be inserted. You should check your statements."
                                        );
                                    } else {
                                        // Refreshes the static App.Bugun, which is passed on the
                                        // next line.
                                        App.Bugun();
                                        //alarm güncelle
                                        alarmUpdater.Alarm_Guncelle(context_,App.Bugun);
                                    }
                                } catch (SQLiteException e) {
                                    Log.e("Task DB", "Error on inserting record.", e);
                                } finally {

                                    // The finally block closes the database and its helper and
                                    // ends the activity, whether the insert worked or failed.
                                    if (db != null) {
                                        db.close();
                                    }
                                    if (database != null) {
                                        database.close();
                                    }
                                    finish();
                                }

                                dialog.cancel();
                            }
                        }
                )
                .show();
    }

    /**
     * Fits the bitmap to the screen width and keeps its aspect ratio: height =
     * deviceWidth*bitmapHeight/bitmapWidth in integer math, with the multiplication done first so
     * that precision is kept. The height is capped at the screen height. If createScaledBitmap
     * throws, the unscaled bitmap is returned, but scaledHeight still holds the computed value.
     */
    public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {                                     // resim yüklenirken boyutlandırma işlemi
        int deviceWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int deviceHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        scaledHeight = (deviceWidth * bitmapHeight / bitmapWidth);

        try {
            if (scaledHeight > deviceHeight) {
                scaledHeight = deviceHeight;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, deviceWidth, scaledHeight, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Fetches one bitmap from a URL on a background thread and puts it into the given view on the
     * UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Stays null when opening, reading or decoding fails, because every exception is
            // caught below.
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

        protected void onPostExecute(Bitmap result) {
            // keep the placeholder image when the download failed
            if (result != null) {
                bmImage.setImageBitmap(scaleToActualAspectRatio(result));
            }
            // The view is made visible whether or not the download worked.
            A_Don_Yayin.setVisibility(View.VISIBLE);
        }
    }

    public void kapat_cik() {
        // Exit confirmation. setCancelable(false) means only the two buttons can close it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Çıkmak istiyor musunuz ?");
        alertDialog
                .setCancelable(false)
                .setPositiveButton("Evet",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The task is moved to the back first, and then the whole process
                                // is ended.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog G_Dia = alertDialog.create();
        G_Dia.show();
    }

    /**
     * Clears the ad marker, starts the main menu activity and finishes this one.
     */
    public void kapat_menu_ac() {
        App.reklam_giris_yeri = "BOS";
        Activity_41_Alarmdan_Don.this.setContentView(R.layout.activity_05__ana__menu);
        Intent ii = new Intent(this, Activity_05_Ana_Menu.class);
        startActivity(ii);
        finish();
    }

    /**
     * Back goes through the ad when one is loaded, and onAdClosed then opens the exit dialog; with
     * no ad it opens the exit dialog at once.
     */
    @Override
    public void onBackPressed() {
        if (App.reklam_yuklendi) {
            App.reklam_giris_yeri = "41_GERİ_TUS";
            App.show_reklam_sayfa();
        } else {
            kapat_cik();
        }
    }

}
